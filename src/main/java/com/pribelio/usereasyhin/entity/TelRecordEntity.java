/*
 * Holds one phone-consultation record as plain fields and lets it travel between Android
 * components as a Parcelable. Gson-free: values are set through setters or rebuilt from a Parcel.
 * The protected Parcel constructor and writeToParcel form a matched pair that must read and write
 * the same fields in the same order and with the same types. getStatusDesc turns a status code
 * into display text through the STATUS_DESC table, and the four STATE_ constants are the indexes
 * into that table.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TelRecordEntity implements Parcelable{
    /**
     * Each STATE_ value doubles as an index into STATUS_DESC, so the values must stay 0 to 3 in
     * this order; adding a state means appending both a constant and a text entry at the same
     * position.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_SERVING = 1;
    public static final int STATE_SERVICED = 2;
    public static final int STATE_MONEY_BACK = 3;
    /**
     * Display texts listed in the same order as the STATE_ constants, so
     * STATUS_DESC[STATE_SERVICED] is the third entry.
     */
    private static final String[] STATUS_DESC = {"等待服务","服务中","服务完成","已退款"};

    private long telId;                //电话ID
    private long updateTime;           //更新时间
    /**
     * Compared against the STATE_ constants; getStatusDesc does not read this field, so callers
     * pass it in themselves.
     */
    private int status;                //电话状态
    private int doctorId;              //医生ID
    private String doctorName;          //医生姓名
    private String doctorHeadImg;           //医生头像
    private String doctorDep;           //科室
    private String doctorAddress;           //地址
    private String doctorTitle;          //医生头衔
    private String picList;              //附图列表
    private String diseaseDesc;          //病情描述
    private String phoneNumber;          //电话号码
    private int realTime;              //实际时间
    private String refundReason;           //退款理由
    private int serviceTime;            //服务时间
    private int price;                  //价格
    private String createTime;          //创建时间
    private String myNumber;
    private String evaluation;      //评价
    /**
     * Separate from status and carried through the parcel on its own; nothing in this class maps
     * it to text.
     */
    private int phoneStatus;   //电话状态
    private String orderNumber;    //订单编号

    public TelRecordEntity(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two longs, two ints, eight
     * strings, then int, string, int, int, four strings, int, string. A Parcel has no field names,
     * so swapping two reads of the same type silently mixes values, and a type mismatch shifts
     * every later read.
     */
    protected TelRecordEntity(Parcel in) {
        telId = in.readLong();
        updateTime = in.readLong();
        status = in.readInt();
        doctorId = in.readInt();
        doctorName = in.readString();
        doctorHeadImg = in.readString();
        doctorDep = in.readString();
        doctorAddress = in.readString();
        doctorTitle = in.readString();
        picList = in.readString();
        diseaseDesc = in.readString();
        phoneNumber = in.readString();
        realTime = in.readInt();
        refundReason = in.readString();
        serviceTime = in.readInt();
        price = in.readInt();
        createTime = in.readString();
        myNumber = in.readString();
        evaluation = in.readString();
        phoneStatus = in.readInt();
        orderNumber = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances on the receiving side.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of nulls for the framework to fill.
     */
    public static final Creator<TelRecordEntity> CREATOR = new Creator<TelRecordEntity>() {
        @Override
        public TelRecordEntity createFromParcel(Parcel in) {
            return new TelRecordEntity(in);
        }

        @Override
        public TelRecordEntity[] newArray(int size) {
            return new TelRecordEntity[size];
        }
    };

    /**
     * Looks up the text for a caller-supplied index rather than this object's status field. Any
     * index outside 0..3 throws inside the try and is swallowed, so the method returns an empty
     * string instead; for example, getStatusDesc(3) yields the fourth entry while getStatusDesc(4)
     * or getStatusDesc(-1) yields "".
     */
    public String getStatusDesc(int index) {
        String str = "";
        try{
            str = STATUS_DESC[index];
        }catch (Exception e){
        }
        return str;
    }

    public long getTelId() {
        return telId;
    }

    public void setTelId(long telId) {
        this.telId = telId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHeadImg() {
        return doctorHeadImg;
    }

    public void setDoctorHeadImg(String doctorHeadImg) {
        this.doctorHeadImg = doctorHeadImg;
    }

    public String getDoctorDep() {
        return doctorDep;
    }

    public void setDoctorDep(String doctorDep) {
        this.doctorDep = doctorDep;
    }

    public String getDoctorAddress() {
        return doctorAddress;
    }

    public void setDoctorAddress(String doctorAddress) {
        this.doctorAddress = doctorAddress;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getDiseaseDesc() {
        return diseaseDesc;
    }

    public void setDiseaseDesc(String diseaseDesc) {
        this.diseaseDesc = diseaseDesc;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getRealTime() {
        return realTime;
    }

    public void setRealTime(int realTime) {
        this.realTime = realTime;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMyNumber() {
        return myNumber;
    }

    public void setMyNumber(String myNumber) {
        this.myNumber = myNumber;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * Prints every field for logging or debugging, with string fields wrapped in single quotes so
     * that null shows as 'null'.
     */
    @Override
    public String toString() {
        return "TelRecordEntity{" +
                "telId=" + telId +
                ", updateTime=" + updateTime +
                ", status=" + status +
                ", doctorId=" + doctorId +
                ", doctorName='" + doctorName + '\'' +
                ", doctorHeadImg='" + doctorHeadImg + '\'' +
                ", doctorDep='" + doctorDep + '\'' +
                ", doctorAddress='" + doctorAddress + '\'' +
                ", doctorTitle='" + doctorTitle + '\'' +
                ", picList='" + picList + '\'' +
                ", diseaseDesc='" + diseaseDesc + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", realTime=" + realTime +
                ", refundReason='" + refundReason + '\'' +
                ", serviceTime=" + serviceTime +
                ", price=" + price +
                ", createTime='" + createTime + '\'' +
                ", myNumber='" + myNumber + '\'' +
                ", evaluation='" + evaluation + '\'' +
                ", phoneStatus=" + phoneStatus +
                ", orderNumber='" + orderNumber + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor depends on; when adding a field,
     * append it at the same position in both methods. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(telId);
        dest.writeLong(updateTime);
        dest.writeInt(status);
        dest.writeInt(doctorId);
        dest.writeString(doctorName);
        dest.writeString(doctorHeadImg);
        dest.writeString(doctorDep);
        dest.writeString(doctorAddress);
        dest.writeString(doctorTitle);
        dest.writeString(picList);
        dest.writeString(diseaseDesc);
        dest.writeString(phoneNumber);
        dest.writeInt(realTime);
        dest.writeString(refundReason);
        dest.writeInt(serviceTime);
        dest.writeInt(price);
        dest.writeString(createTime);
        dest.writeString(myNumber);
        dest.writeString(evaluation);
        dest.writeInt(phoneStatus);
        dest.writeString(orderNumber);
    }
}
