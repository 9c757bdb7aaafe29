/*
 * Gson maps the JSON keys onto these fields and leaves any missing key null or zero; sex and
 * birthday stay as the server's text with no parsing here. Being Serializable, the whole object,
 * selected included, can go through Java serialization.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A patient of the clinic system bound to the phone (an item of "patient_info"). selected is
 * local state of the pickers.
 */
public class BindedAccountEntity implements Serializable {
    @SerializedName("patientId")
    private String patientId;
    @SerializedName("userName")
    private String userName;
    @SerializedName("headImg")
    private String headImg;
    @SerializedName("phone")
    private String phone;
    /**
     * Sex and birthday are Strings, so any comparison or date math on them needs the caller to
     * parse them first.
     */
    @SerializedName("sex")
    private String sex;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("allergy_status")
    private int allergy_status;
    @SerializedName("allergy_content")
    private String allergy_content;
    /**
     * Not marked transient, so Gson would also read or write it under the name "selected", and
     * Java serialization keeps its value.
     */
    private boolean selected;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getAllergy_status() {
        return allergy_status;
    }

    public String getAllergy_content() {
        return allergy_content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
