/*
 * Plain Gson-mapped holder for one newly added course in the home header view: four JSON string
 * fields, each exposed through a getter and setter with no conversion.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页看病养生新加课程HeadView实体类
 */
public class EncyclopediaNewCourseBean implements Serializable {

    @SerializedName("f_url")
    private String f_url;
    /**
     * The key f_lecturer_name lands in a field called name, so getName and setName carry the
     * lecturer name, not a course title.
     */
    @SerializedName("f_lecturer_name")
    private String name;
    @SerializedName("f_price")
    private String f_price;
    @SerializedName("cover_detail_url")
    private String cover_detail_url;

    public String getF_url() {
        return f_url;
    }

    public void setF_url(String f_url) {
        this.f_url = f_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setF_price(String f_price) {
        this.f_price = f_price;
    }

    public String getF_price() {
        return f_price;
    }

    public void setCover_detail_url(String cover_detail_url) {
        this.cover_detail_url = cover_detail_url;
    }

    public String getCover_detail_url() {
        return cover_detail_url;
    }
}
