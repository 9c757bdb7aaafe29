/*
 * Collects everything about one appointment and moves it between Android components as a
 * Parcelable. Doctor, clinic, type and time come from the server's JSON keys. The child, contact
 * and description fields carry no key override. writeToParcel and the Parcel constructor walk the
 * fields in one fixed sequence, and CREATOR hands that constructor to the framework, so the two
 * lists must always be edited together.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.usereasyhin.database.Baby;
import com.google.gson.annotations.SerializedName;

public class AppointMsg implements Parcelable {
    @SerializedName("clinic_doctor_name")
    private String doctorName;//预约医生的名字

    @SerializedName("clinic_doctor_head_img")
    private String doctorHeadIcon;//预约医生头像

    @SerializedName("department_name")
    private String doctorDepartment;//预约医生所在科室

    @SerializedName("clinic_doctor_id")
    private String doctorId; //医生id

    @SerializedName("spot_id")
    private String spotId;   // 门店id

    @SerializedName("clinic_name")
    private String clinicName; //诊所名字

    /**
     * Holds TYPE_FIRST (1) or TYPE_SECOND (2), read from the server key type.
     */
    @SerializedName("type")
    private int typeId;       //预约类型

    /**
     * Milliseconds from key appoint_time; kept apart from appointTime below, and both are
     * parcelled.
     */
    @SerializedName("appoint_time")
    private long appointDateMills;//预约时间 ms

    @SerializedName("illustrate")
    private String illustrate; //预约成功说明

    /**
     * Meant to hold TYPE_MOM, TYPE_DAD or TYPE_OTHER.
     */
    private int relations;        //预约时填写，儿童对于的关系

    private String TypeStr;//对话的类型

    private long appointTime;

    /**
     * May be null; writeParcelable and readParcelable carry a null across as null.
     */
    private Baby selectedBaby;  //预约对话宝宝信息

    private String realName; //真实姓名

    private String paintDesc; //病情描述

    private String contractName;//联系人

    private String phoneNum; //联系人电话

    private boolean isKnown; //是否承接告知

    /**
     * TYPE_FIRST and TYPE_SECOND are values for typeId, while TYPE_MOM, TYPE_DAD and TYPE_OTHER
     * are values for relations. The two groups reuse numbers: TYPE_SECOND and TYPE_DAD are both 2,
     * and TYPE_FIRST and TYPE_MOM are both 1. A bare 2 only has meaning once you know which field
     * it came from.
     */
    public static final int TYPE_FIRST = 1; //到店检查首次

    public static final int TYPE_SECOND = 2; //到店检查二次

    public static final int TYPE_DAD = 2; //预约儿童家长信息 - 父

    public static final int TYPE_MOM = 1; //预约儿童家长信息 - 妈

    public static final int TYPE_OTHER = 3; //其他


    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHeadIcon() {
        return doctorHeadIcon;
    }

    public void setDoctorHeadIcon(String doctorHeadIcon) {
        this.doctorHeadIcon = doctorHeadIcon;
    }

    public String getDoctorDepartment() {
        return doctorDepartment;
    }

    public void setDoctorDepartment(String doctorDepartment) {
        this.doctorDepartment = doctorDepartment;
    }

    public Baby getSelectedBaby() {
        return selectedBaby;
    }

    public void setSelectedBaby(Baby selectedBaby) {
        this.selectedBaby = selectedBaby;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPaintDesc() {
        return paintDesc;
    }

    public void setPaintDesc(String paintDesc) {
        this.paintDesc = paintDesc;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }


    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isKnown() {
        return isKnown;
    }

    public void setKnown(boolean known) {
        isKnown = known;
    }

    public long getAppointTime() {
        return appointTime;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }


    public int getRelations() {
        return relations;
    }

    public void setRelations(int relations) {
        this.relations = relations;
    }

    public void setAppointTime(long appointTime) {
        this.appointTime = appointTime;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getTypeStr() {
        return TypeStr;
    }

    public void setTypeStr(String typeStr) {
        TypeStr = typeStr;
    }


    public String getIllustrate() {
        return illustrate;
    }

    public void setIllustrate(String illustrate) {
        this.illustrate = illustrate;
    }

    public long getAppointDateMills() {
        return appointDateMills;
    }

    public void setAppointDateMills(long appointDateMills) {
        this.appointDateMills = appointDateMills;
    }


    /**
     * No-arg constructor used when fields are filled by Gson or through setters.
     */
    public AppointMsg() {
    }


    /**
     * 0 says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads: six strings, typeId, TypeStr, appointTime,
     * the baby, three contact strings, relations, phone, the flag, illustrate and
     * appointDateMills. Adding or moving a write without the matching read makes every later field
     * read its neighbour's bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doctorName);
        dest.writeString(this.doctorHeadIcon);
        dest.writeString(this.doctorDepartment);
        dest.writeString(this.doctorId);
        dest.writeString(this.spotId);
        dest.writeString(this.clinicName);
        dest.writeInt(this.typeId);
        dest.writeString(this.TypeStr);
        dest.writeLong(this.appointTime);
        // Writes the Baby's class name before its content, which is why the reader needs Baby's
        // class loader.
        dest.writeParcelable(this.selectedBaby, flags);
        dest.writeString(this.realName);
        dest.writeString(this.paintDesc);
        dest.writeString(this.contractName);
        dest.writeInt(this.relations);
        dest.writeString(this.phoneNum);
        // The flag goes as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isKnown ? (byte) 1 : (byte) 0);
        dest.writeString(this.illustrate);
        dest.writeLong(this.appointDateMills);
    }

    /**
     * Rebuilds an instance by reading values in exactly the writeToParcel order; it is protected,
     * so CREATOR is the normal way in.
     */
    protected AppointMsg(Parcel in) {
        this.doctorName = in.readString();
        this.doctorHeadIcon = in.readString();
        this.doctorDepartment = in.readString();
        this.doctorId = in.readString();
        this.spotId = in.readString();
        this.clinicName = in.readString();
        this.typeId = in.readInt();
        this.TypeStr = in.readString();
        this.appointTime = in.readLong();
        // Baby's class loader lets readParcelable find the Baby class named in the parcel.
        this.selectedBaby = in.readParcelable(Baby.class.getClassLoader());
        this.realName = in.readString();
        this.paintDesc = in.readString();
        this.contractName = in.readString();
        this.relations = in.readInt();
        this.phoneNum = in.readString();
        this.isKnown = in.readByte() != 0;
        this.illustrate = in.readString();
        this.appointDateMills = in.readLong();
    }

    /**
     * The Android framework looks this factory up by the name CREATOR when unparcelling; newArray
     * only sizes a null-filled array.
     */
    public static final Creator<AppointMsg> CREATOR = new Creator<AppointMsg>() {
        @Override
        public AppointMsg createFromParcel(Parcel source) {
            return new AppointMsg(source);
        }

        @Override
        public AppointMsg[] newArray(int size) {
            return new AppointMsg[size];
        }
    };
}
