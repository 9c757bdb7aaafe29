/*
 * Parcelable model of a user's dedicated epidemiology doctor, filled by Gson from f_doctor_id,
 * f_user_name, f_doctor_headimg, f_doctor_title and f_disease. The Parcel constructor reads the
 * five strings in the order writeToParcel writes them and then reads the isNullData flag, so both
 * methods must change together. CREATOR rebuilds instances from a Parcel. The public no-argument
 * constructor serves Gson and callers who fill fields through setters.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户专属流行病学专家
 */

public class Epidemiologist implements Parcelable {

    /**
     * Has no SerializedName, so Gson reads it from a key named isNullData and leaves it false when
     * that key is absent; it still crosses Parcels like the other fields.
     */
    private boolean isNullData;

    @SerializedName("f_doctor_id")
    private String doctorId;

    @SerializedName("f_user_name")
    private String userName;

    @SerializedName("f_doctor_headimg")
    private String headImg;

    @SerializedName("f_doctor_title")
    private String doctorTitle;

    @SerializedName("f_disease")
    private String disease;

    public Epidemiologist() {
    }

    protected Epidemiologist(Parcel in) {
        doctorId = in.readString();
        userName = in.readString();
        headImg = in.readString();
        doctorTitle = in.readString();
        disease = in.readString();
        isNullData = in.readByte() != 0;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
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

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public boolean isNullData() {
        return isNullData;
    }

    public void setNullData(boolean nullData) {
        isNullData = nullData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorId);
        dest.writeString(userName);
        dest.writeString(headImg);
        dest.writeString(doctorTitle);
        dest.writeString(disease);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isNullData ? 1 : 0));
    }

    public static final Creator<Epidemiologist> CREATOR = new Creator<Epidemiologist>() {
        @Override
        public Epidemiologist createFromParcel(Parcel in) {
            return new Epidemiologist(in);
        }

        @Override
        public Epidemiologist[] newArray(int size) {
            return new Epidemiologist[size];
        }
    };
}
