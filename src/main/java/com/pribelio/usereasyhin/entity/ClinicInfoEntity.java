/*
 * Holds a clinic's display details filled by Gson from JSON. It is both Parcelable and
 * Serializable so it can travel in a Parcel or in a Serializable list. All ten fields are strings:
 * writeToParcel writes them in order and the protected Parcel constructor reads them back in that
 * same order. There is no no-arg constructor, so instances come from CREATOR or from Gson, which
 * allocates objects without calling a constructor when none without arguments exists.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @des 诊所信息
 */
public class ClinicInfoEntity implements Parcelable, Serializable{

    /**
     * The JSON key is set by each annotation, so a field can be renamed without changing what Gson
     * reads, as long as its annotation stays the same.
     */
    @SerializedName("clinic_name")      private String clinicName;
    @SerializedName("clinic_addr")      private String clinicAddr;
    @SerializedName("clinic_tel")       private String clinicTel;
    @SerializedName("clinic_type")      private String clinicType;
    @SerializedName("clinic_img")       private String clinicImg;
    @SerializedName("clinic_schedule_desc")       private String clinicScheduleDesc;
    @SerializedName("clinic_btn_wording")       private String clinicBtnWording;
    @SerializedName("skip_url")       private String skipUrl;
    /**
     * These two keys are camelCase, unlike the snake_case keys above; the annotation still pins
     * them to the exact JSON names.
     */
    @SerializedName("appointmentDetail")       private String appointmentDetail;
    @SerializedName("appointmentFirstTime")       private String appointmentFirstTime;

    /**
     * Must read in exactly the order of writeToParcel; since all fields are strings, a swap raises
     * no error and only moves values into the wrong fields, e.g. clinicTel showing the address.
     */
    protected ClinicInfoEntity(Parcel in) {
        clinicName = in.readString();
        clinicAddr = in.readString();
        clinicTel = in.readString();
        clinicType = in.readString();
        clinicImg = in.readString();
        clinicScheduleDesc = in.readString();
        clinicBtnWording = in.readString();
        skipUrl = in.readString();
        appointmentDetail = in.readString();
        appointmentFirstTime = in.readString();
    }


    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getClinicAddr() {
        return clinicAddr;
    }

    public void setClinicAddr(String clinicAddr) {
        this.clinicAddr = clinicAddr;
    }

    public String getClinicTel() {
        return clinicTel;
    }

    public void setClinicTel(String clinicTel) {
        this.clinicTel = clinicTel;
    }

    public String getClinicType() {
        return clinicType;
    }

    public void setClinicType(String clinicType) {
        this.clinicType = clinicType;
    }

    public String getClinicImg() {
        return clinicImg;
    }

    public void setClinicImg(String clinicImg) {
        this.clinicImg = clinicImg;
    }

    public String getClinicScheduleDesc() {
        return clinicScheduleDesc;
    }

    public void setClinicScheduleDesc(String clinicScheduleDesc) {
        this.clinicScheduleDesc = clinicScheduleDesc;
    }

    public String getClinicBtnWording() {
        return clinicBtnWording;
    }

    public void setClinicBtnWording(String clinicBtnWording) {
        this.clinicBtnWording = clinicBtnWording;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getAppointmentDetail() {
        return appointmentDetail;
    }

    public void setAppointmentDetail(String appointmentDetail) {
        this.appointmentDetail = appointmentDetail;
    }

    public String getAppointmentFirstTime() {
        return appointmentFirstTime;
    }

    public void setAppointmentFirstTime(String appointmentFirstTime) {
        this.appointmentFirstTime = appointmentFirstTime;
    }


    /**
     * Declared after the fields, which does not matter: Android finds it only by being a public
     * static field named CREATOR.
     */
    public static final Creator<ClinicInfoEntity> CREATOR = new Creator<ClinicInfoEntity>() {
        @Override
        public ClinicInfoEntity createFromParcel(Parcel in) {
            return new ClinicInfoEntity(in);
        }

        @Override
        public ClinicInfoEntity[] newArray(int size) {
            return new ClinicInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and read back as null, so unset values survive
        // the round trip.
        dest.writeString(clinicName);
        dest.writeString(clinicAddr);
        dest.writeString(clinicTel);
        dest.writeString(clinicType);
        dest.writeString(clinicImg);
        dest.writeString(clinicScheduleDesc);
        dest.writeString(clinicBtnWording);
        dest.writeString(skipUrl);
        dest.writeString(appointmentDetail);
        dest.writeString(appointmentFirstTime);
    }
}
