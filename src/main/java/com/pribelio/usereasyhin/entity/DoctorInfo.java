/*
 * Describes one doctor as returned by the server and passed between Android components. It holds
 * identity, hospital, department and title strings, rating and rate strings, a schedule list,
 * state flags, and prices and service times. Most fields are filled by Gson through
 * @SerializedName keys; telPrice, emergencyPrice, quickServiceTime, telServiceTime and
 * isAppointment carry none. writeToParcel and the Parcel constructor move all twenty-six fields in
 * one fixed order, and CREATOR is how the framework rebuilds an instance.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorInfo implements Parcelable {
    /**
     * Meant for comparison with busyState; this class stores busyState but never checks it itself.
     */
    public final static int BUSY_STATE_NOTHING = 1;
    // 有电话
    public final static String PHONE_STATE_ONLINE = "1";
    public final static String PHONE_STATE_UNLINE = "0";

    public final static String KEY_ADDR_LEVEL = "addr_level";

    @SerializedName("doctor_id")
    private String doctorId;
    @SerializedName("doctor_addr")
    private String hospital;
    @SerializedName("doctor_headimg")
    private String headUrl;
    @SerializedName("user_name")
    private String docName;
    @SerializedName("doctor_dep")
    private String docDepartment;
    @SerializedName("doctor_title")
    private String docTitle;
    @SerializedName("five_score")
    private String score;
    /**
     * busyState is read as an int from busy_state, while phone_state below stays a string.
     */
    @SerializedName("busy_state")
    private int busyState;
    @SerializedName("phone_state")
    private String phoneState;
    /**
     * tel_price arrives as a String in telFee. The int telPrice further down is a separate field
     * with no key mapping, and nothing here keeps the two in step.
     */
    @SerializedName("tel_price")
    private String telFee;
    @SerializedName("doctor_intro")
    private String doctorInfo;
    @SerializedName("tel_time")
    private String telTime;
    @SerializedName("doctor_specialty")
    private String doctorSpecialty;
    @SerializedName("good_rate")
    private String goodRate;
    @SerializedName("reduced_rates")//降价率
    private String reducedRates;
    /**
     * Gson leaves schedule null if the key is absent, and that null survives a Parcel round trip.
     */
    @SerializedName("schedule")
    private List<String> schedule;
    @SerializedName("hospital_rank")//医院级别
    private String hospitalRank;
    @SerializedName("is_vip")//是否VIP医生
    private int isVip;
    @SerializedName("emergency_state")//加急开通状态
    private int emergencyState;
    @SerializedName("tel_state")
    private int telState;

    private int telPrice;//电话费用
    private int emergencyPrice;
    private int quickServiceTime;
    private int telServiceTime;
    /**
     * Reached through isAppointent and setAppointent, spelled as they stand.
     */
    private boolean isAppointment;
    @SerializedName("addr_level")//医院等级字段
    private String addrLevel;

    /**
     * No-argument constructor for callers that set fields one by one.
     */
    public DoctorInfo() {
    }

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

    public String getReducedRates() {
        return reducedRates;
    }

    public void setReducedRates(String reducedRates) {
        this.reducedRates = reducedRates;
    }

    public List<String> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<String> schedule) {
        this.schedule = schedule;
    }

    public boolean isAppointent() {
        return isAppointment;
    }

    public void setAppointent(boolean isAppointment) {
        this.isAppointment = isAppointment;
    }

    public String getHospitalRank() {
        return hospitalRank;
    }

    public void setHospitalRank(String hospitalRank) {
        this.hospitalRank = hospitalRank;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getEmergencyState() {
        return emergencyState;
    }

    public void setEmergencyState(int emergencyState) {
        this.emergencyState = emergencyState;
    }

    public int getTelState() {
        return telState;
    }

    public void setTelState(int telState) {
        this.telState = telState;
    }

    public int getTelPrice() {
        return telPrice;
    }

    public void setTelPrice(int telPrice) {
        this.telPrice = telPrice;
    }

    public int getEmergencyPrice() {
        return emergencyPrice;
    }

    public void setEmergencyPrice(int emergencyPrice) {
        this.emergencyPrice = emergencyPrice;
    }

    public int getQuickServiceTime() {
        return quickServiceTime;
    }

    public void setQuickServiceTime(int quickServiceTime) {
        this.quickServiceTime = quickServiceTime;
    }

    public int getTelServiceTime() {
        return telServiceTime;
    }

    public void setTelServiceTime(int telServiceTime) {
        this.telServiceTime = telServiceTime;
    }

    public String getAddrLevel() {
        return addrLevel;
    }

    public void setAddrLevel(String addrLevel) {
        this.addrLevel = addrLevel;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, and the Parcel constructor must read them in exactly
     * that order. Parcel stores values by position, so a single shift makes every later read
     * wrong, for example reading a String where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doctorId);
        dest.writeString(this.hospital);
        dest.writeString(this.headUrl);
        dest.writeString(this.docName);
        dest.writeString(this.docDepartment);
        dest.writeString(this.docTitle);
        dest.writeString(this.score);
        dest.writeInt(this.busyState);
        dest.writeString(this.phoneState);
        dest.writeString(this.telFee);
        dest.writeString(this.doctorInfo);
        dest.writeString(this.telTime);
        dest.writeString(this.doctorSpecialty);
        dest.writeString(this.goodRate);
        dest.writeString(this.reducedRates);
        // writeStringList stores the count and then each string; a null schedule is written as -1,
        // which createStringArrayList turns back into null.
        dest.writeStringList(this.schedule);
        dest.writeString(this.hospitalRank);
        dest.writeInt(this.isVip);
        dest.writeInt(this.emergencyState);
        dest.writeInt(this.telState);
        dest.writeInt(this.telPrice);
        dest.writeInt(this.emergencyPrice);
        dest.writeInt(this.quickServiceTime);
        dest.writeInt(this.telServiceTime);
        // Written as a byte, true as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isAppointment ? (byte) 1 : (byte) 0);
        dest.writeString(this.addrLevel);
    }

    /**
     * Mirror of writeToParcel, reading the same twenty-six values in the same order.
     */
    protected DoctorInfo(Parcel in) {
        this.doctorId = in.readString();
        this.hospital = in.readString();
        this.headUrl = in.readString();
        this.docName = in.readString();
        this.docDepartment = in.readString();
        this.docTitle = in.readString();
        this.score = in.readString();
        this.busyState = in.readInt();
        this.phoneState = in.readString();
        this.telFee = in.readString();
        this.doctorInfo = in.readString();
        this.telTime = in.readString();
        this.doctorSpecialty = in.readString();
        this.goodRate = in.readString();
        this.reducedRates = in.readString();
        this.schedule = in.createStringArrayList();
        this.hospitalRank = in.readString();
        this.isVip = in.readInt();
        this.emergencyState = in.readInt();
        this.telState = in.readInt();
        this.telPrice = in.readInt();
        this.emergencyPrice = in.readInt();
        this.quickServiceTime = in.readInt();
        this.telServiceTime = in.readInt();
        this.isAppointment = in.readByte() != 0;
        this.addrLevel = in.readString();
    }

    /**
     * Required public static field; createFromParcel defers to the Parcel constructor, and
     * newArray supplies typed arrays when Parcel reads arrays of DoctorInfo.
     */
    public static final Parcelable.Creator<DoctorInfo> CREATOR = new Parcelable.Creator<DoctorInfo>() {
        @Override
        public DoctorInfo createFromParcel(Parcel source) {
            return new DoctorInfo(source);
        }

        @Override
        public DoctorInfo[] newArray(int size) {
            return new DoctorInfo[size];
        }
    };
}
