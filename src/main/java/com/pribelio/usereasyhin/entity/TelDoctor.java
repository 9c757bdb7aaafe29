/*
 * Phone-consultation doctor profile, filled by Gson from snake_case keys and passed between
 * Android components as a Parcelable. Eighteen fields are bound to JSON keys, and isAppointment
 * has no @SerializedName and is set through setAppointment, yet all nineteen are parceled. The
 * Parcel constructor and writeToParcel must list the fields in the same order and with matching
 * types, because a Parcel stores no names and one mismatch shifts every later value.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 电话问诊医生
 *
 */
public class TelDoctor implements Parcelable{

    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("doctor_hospital")
    private String hospital;
    @SerializedName("doctor_img")
    private String headUrl;
    @SerializedName("doctor_name")
    private String docName;
    @SerializedName("doctor_dep")
    private String docDepartment;
    @SerializedName("doctor_title")
    private String docTitle;
    /**
     * five_score arrives as a string and is never converted to a number here.
     */
    @SerializedName("five_score")
    private String score;
    /**
     * busy_state is an int while phone_state is a string; both are stored as received.
     */
    @SerializedName("busy_state")
    private int busyState;
    @SerializedName("phone_state")
    private String phoneState;
    @SerializedName("tel_fee")
    private String telFee;
    @SerializedName("doctor_intro")
    private String doctorInfo;
    @SerializedName("tel_time")
    private String telTime;
    @SerializedName("doctor_specialty")
    private String doctorSpecialty;
    @SerializedName("good_rate")
    private String goodRate;
    /**
     * The only float field; writeFloat keeps it at 32-bit precision across parceling.
     */
    @SerializedName("reduced_rates")
    private float reducedRates;
    /**
     * A JSON array of strings, null when the key is missing.
     */
    @SerializedName("schedule")
    private List<String> schedule;
    @SerializedName("doctor_platform_title")
    private String doctorPlatformTitle;
    /**
     * is_vip is an int flag and is parceled with writeInt.
     */
    @SerializedName("is_vip")
    private int isVip;

    /**
     * 是否已预约过
     */
    private boolean isAppointment;

    /**
     * Leaves every field null, 0 or false for manual filling.
     */
    public TelDoctor() {
    }

    /**
     * Reads seven strings up to score, the busyState int, six strings up to goodRate, then the
     * float, the string list, the platform title, the VIP int and the appointment byte, mirroring
     * writeToParcel.
     */
    protected TelDoctor(Parcel in) {
        doctorId = in.readString();
        hospital = in.readString();
        headUrl = in.readString();
        docName = in.readString();
        docDepartment = in.readString();
        docTitle = in.readString();
        score = in.readString();
        busyState = in.readInt();
        phoneState = in.readString();
        telFee = in.readString();
        doctorInfo = in.readString();
        telTime = in.readString();
        doctorSpecialty = in.readString();
        goodRate = in.readString();
        reducedRates = in.readFloat();
        // Pairs with writeStringList, so a null list written there comes back as null.
        schedule = in.createStringArrayList();
        doctorPlatformTitle = in.readString();
        isVip = in.readInt();
        // Any non-zero byte means true, matching the 1 or 0 written by writeToParcel.
        isAppointment = in.readByte() != 0;
    }

    /**
     * Lets Parcel and Intent extras rebuild a TelDoctor or an array of them.
     */
    public static final Creator<TelDoctor> CREATOR = new Creator<TelDoctor>() {
        @Override
        public TelDoctor createFromParcel(Parcel in) {
            return new TelDoctor(in);
        }

        @Override
        public TelDoctor[] newArray(int size) {
            return new TelDoctor[size];
        }
    };

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocDepartment() {
        return docDepartment;
    }

    public void setDocDepartment(String docDepartment) {
        this.docDepartment = docDepartment;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getBusyState() {
        return busyState;
    }

    public void setBusyState(int busyState) {
        this.busyState = busyState;
    }

    public String getPhoneState() {
        return phoneState;
    }

    public void setPhoneState(String phoneState) {
        this.phoneState = phoneState;
    }

    public String getTelFee() {
        return telFee;
    }

    public void setTelFee(String telFee) {
        this.telFee = telFee;
    }

    public String getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(String doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public String getTelTime() {
        return telTime;
    }

    public void setTelTime(String telTime) {
        this.telTime = telTime;
    }

    public String getDoctorSpecialty() {
        return doctorSpecialty;
    }

    public void setDoctorSpecialty(String doctorSpecialty) {
        this.doctorSpecialty = doctorSpecialty;
    }

    public String getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(String goodRate) {
        this.goodRate = goodRate;
    }

    public float getReducedRates() {
        return reducedRates;
    }

    public void setReducedRates(float reducedRates) {
        this.reducedRates = reducedRates;
    }

    public List<String> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<String> schedule) {
        this.schedule = schedule;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getDoctorPlatformTitle() {
        return doctorPlatformTitle;
    }

    public void setDoctorPlatformTitle(String doctorPlatformTitle) {
        this.doctorPlatformTitle = doctorPlatformTitle;
    }

    /**
     * A local flag for whether this doctor was already booked; it is not bound to a JSON key but
     * survives parceling.
     */
    public boolean isAppointment() {
        return isAppointment;
    }

    public void setAppointment(boolean appointment) {
        isAppointment = appointment;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types mirror the Parcel constructor, so a new field must be added at the same
        // position in both.
        dest.writeString(doctorId);
        dest.writeString(hospital);
        dest.writeString(headUrl);
        dest.writeString(docName);
        dest.writeString(docDepartment);
        dest.writeString(docTitle);
        dest.writeString(score);
        dest.writeInt(busyState);
        dest.writeString(phoneState);
        dest.writeString(telFee);
        dest.writeString(doctorInfo);
        dest.writeString(telTime);
        dest.writeString(doctorSpecialty);
        dest.writeString(goodRate);
        dest.writeFloat(reducedRates);
        dest.writeStringList(schedule);
        dest.writeString(doctorPlatformTitle);
        dest.writeInt(isVip);
        // The boolean is stored as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isAppointment ? 1 : 0));
    }
}
