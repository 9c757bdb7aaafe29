/*
 * Holds one case found by cause or disease name, plus a flag and a cause name kept beside the case
 * fields. There are no Gson annotations, so values come only through setters or through mapping by
 * the literal field names.
 */
package com.pribelio.usereasyhin.entity;

import java.io.Serializable;

/**
 * 功能： 百科首页，根据病因，病名查询的案例实体类
 */
public class EncyclopediaPeriodSymbolsCaseEntity implements Serializable{

    //案例id
    private String case_id;
    //案例名称
    private String case_name;
    //案例网页url
    private String case_url;
    //案例医生头像
    private String doctor_avatar;
    private boolean isBaseTitle;
    //病因名称
    private String baseName;

    public String getDoctor_avatar() {
        return doctor_avatar;
    }

    public void setDoctor_avatar(String doctor_avatar) {
        this.doctor_avatar = doctor_avatar;
    }

    /**
     * The accessors use camelCase names over snake_case fields (getCaseId reads case_id), while
     * doctor_avatar keeps its snake_case name in getDoctor_avatar and setDoctor_avatar.
     */
    public String getCaseId() {
        return case_id;
    }

    public void setCaseId(String case_id) {
        this.case_id = case_id;
    }

    public String getCaseName() {
        return case_name;
    }

    public void setCaseName(String case_name) {
        this.case_name = case_name;
    }

    public String getCaseUrl() {
        return case_url;
    }

    public void setCaseUrl(String case_url) {
        this.case_url = case_url;
    }

    public boolean isBaseTitle() {
        return isBaseTitle;
    }

    public void setIsBaseTitle(boolean isBaseTitle) {
        this.isBaseTitle = isBaseTitle;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }
}
