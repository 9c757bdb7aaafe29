/*
 * Holds one point of a nutrition period as Gson reads it from the server's JSON, with its id,
 * name, article link and doctor avatar. Two further fields carry no serialized name, so Gson
 * matches them by field name. The class is Serializable so it can travel in a Bundle or an Intent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EncyclopediaPeriodNutritionMainPointsListEntity implements Serializable {

    @SerializedName("points_id")
    private String pointsId;// 分点id

    @SerializedName("points_name")
    private String pointsName;// 分点名称

    @SerializedName("points_url")
    private String pointsUrl;// 宣教内容的跳转链接

    @SerializedName("doctor_avatar")
    private String doctorAvatar;// 画像医生头像

    /**
     * Flags an entry that serves as a base title rather than a point, with no JSON annotation of
     * its own.
     */
    private boolean isBaseTitle;

    /**
     * The nutrition fragment joins this name with the period name to form its click-tracking
     * label.
     */
    private String baseName;

    public String getPointsId() {
        return pointsId;
    }

    public void setPointsId(String pointsId) {
        this.pointsId = pointsId;
    }

    public String getPointsName() {
        return pointsName;
    }

    public void setPointsName(String pointsName) {
        this.pointsName = pointsName;
    }

    public String getPointsUrl() {
        return pointsUrl;
    }

    public void setPointsUrl(String pointsUrl) {
        this.pointsUrl = pointsUrl;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public boolean isBaseTitle() {
        return isBaseTitle;
    }

    /**
     * The setter is named setIsBaseTitle while the getter is isBaseTitle, so bean-style tools may
     * not pair the two.
     */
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
