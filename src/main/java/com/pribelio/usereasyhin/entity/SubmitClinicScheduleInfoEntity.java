/*
 * Reply to an outpatient appointment submission, mapped by Gson from snake_case keys. It carries
 * the booking outcome in appointmentStatus, along with the record and clinic ids, doctor,
 * department, time, address, guide text and a details link. The class does no checking, and each
 * getter returns the value as parsed or set. It implements Serializable, but Java serialization
 * saves HttpCommonEntity's fields only if that superclass is also Serializable.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提交门诊预约信息
 *
 */
public class SubmitClinicScheduleInfoEntity extends HttpCommonEntity implements Serializable {
    /**
     * Only success has a named value, so any other status is not a success, including the default
     * 0 when the key is absent.
     */
    public static final int APPOINTMENT_STATUS_SUCCESS = 1; //预约成功

    @SerializedName("appointment_status")
    private int appointmentStatus;
    @SerializedName("record_id")
    private String recordId;
    /**
     * Stored as a long; this class fixes no unit for it and holds no countdown logic.
     */
    @SerializedName("left_time")
    private long leftTime;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("dep_name")
    private String depName;
    /**
     * Kept as the raw string from the reply, with no date parsing here.
     */
    @SerializedName("schedule_time")
    private String scheduleTime;
    @SerializedName("clinic_addr")
    private String clinicAddr;
    /**
     * An int flag rather than a boolean, so callers compare it against the numeric values in the
     * reply.
     */
    @SerializedName("is_vip")
    private int isVip;
    @SerializedName("clinic_details_url")
    private String clinicDetailsUrl;
    @SerializedName("addr_guide")
    private String addrGuide;
    /**
     * Like recordId, this is kept as a string, so leading zeros and non-digit ids are preserved.
     */
    @SerializedName("clinic_id")
    private String clinicId;

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getClinicAddr() {
        return clinicAddr;
    }

    public void setClinicAddr(String clinicAddr) {
        this.clinicAddr = clinicAddr;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getClinicDetailsUrl() {
        return clinicDetailsUrl;
    }

    public void setClinicDetailsUrl(String clinicDetailsUrl) {
        this.clinicDetailsUrl = clinicDetailsUrl;
    }

    public String getAddrGuide() {
        return addrGuide;
    }

    public void setAddrGuide(String addrGuide) {
        this.addrGuide = addrGuide;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public int getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(int appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }
}
