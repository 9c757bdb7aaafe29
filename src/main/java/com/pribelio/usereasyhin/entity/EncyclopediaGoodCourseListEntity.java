/*
 * Serves as the Gson target for a good-course list response: an error message plus a list of
 * EncyclopediaGoodCourseBean. The list field has no annotation, so it is read from the JSON key
 * "list" by its field name.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EncyclopediaGoodCourseListEntity extends HttpCommonEntity implements Serializable {
    @SerializedName("err_msg")
    private String errMsg;
    private List<EncyclopediaGoodCourseBean> list;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<EncyclopediaGoodCourseBean> getList() {
        return list;
    }

    public void setList(List<EncyclopediaGoodCourseBean> list) {
        this.list = list;
    }
}
