/*
 * Holds one consultation order and moves it between Android components as a Parcelable: status
 * codes, money amounts, appeal fields, appointment times and the attending Doctor. Status codes
 * are plain int constants. getTelStatusString turns telStatus into a display label by using it as
 * an index into a fixed label table. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, and CREATOR is the entry point the framework uses to rebuild an
 * instance.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.common.entity.Doctor;

public class Consume implements Parcelable {

    /**
     * Matches the value stored in isAppointment for an appointment order; nothing in this class
     * compares against it.
     */
    public static final int IS_APPOINTMENT_YES = 1;

    /**
     * Codes 0 to 5 stored in telStatus; each code is also the index of its label in
     * TelStatusStrings, so renumbering a constant changes which label getTelStatusString returns.
     */
    public static final int TEL_STATUS_WAITING = 0;
    public static final int TEL_STATUS_IN_SERVICE = 1;
    public static final int TEL_STATUS_FINISHED = 2;
    public static final int TEL_STATUS_REFUNDED = 3;
    public static final int TEL_STATUS_CANCEL = 4;
    public static final int TEL_STATUS_USER_NO_PICK = 5;

    /**
     * Six display labels for codes 0 to 5. Codes 3 (refunded) and 5 (user did not pick up) share
     * the same text, so the two cannot be told apart from the string alone.
     */
    private static final String[] TelStatusStrings = {"等待服务", "服务中", "服务完成", "服务未完成", "预约取消", "服务未完成"};

    private int telStatus; // 订单状态
    private String orderNumber;//订单号
    private long createTime;//创建时间
    private long consultTime;//就诊时间
    private int money;//订单金额
    private int payMoney;//实际支付
    private int appealStatus;//申述状态
    private String appealStep;//申述进度
    private int sessionStatus;//会话状态
    private Doctor doctor;
    private int isAppointment;//等于1，为预约
    private long appointmentTime;//预约时间
    private long appointmentOvertime;//预约超时时间
    private long id;//订单ID
    private int status;//订单状态，1 可申诉

    public int getTelStatus() {
        return telStatus;
    }

    /**
     * Uses telStatus directly as an array index. A code outside 0 to 5, such as -1 or 6, throws
     * ArrayIndexOutOfBoundsException, and the catch turns that into an empty string. For example,
     * telStatus 2 returns the third entry, and telStatus 5 returns the same text as 3.
     */
    public String getTelStatusString() {
        String status = "";
        try {
            status = TelStatusStrings[telStatus];
        } catch (Exception e) {
            status = "";
        }
        return status;
    }

    public void setTelStatus(int telStatus) {
        this.telStatus = telStatus;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getConsultTime() {
        return consultTime;
    }

    public void setConsultTime(long consultTime) {
        this.consultTime = consultTime;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public int getAppealStatus() {
        return appealStatus;
    }

    public void setAppealStatus(int appealStatus) {
        this.appealStatus = appealStatus;
    }

    public String getAppealStep() {
        return appealStep;
    }

    public void setAppealStep(String appealStep) {
        this.appealStep = appealStep;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    /**
     * No-argument constructor for callers that fill the object through the setters.
     */
    public Consume() {
    }

    public int getIsAppointment() {
        return isAppointment;
    }

    public void setIsAppointment(int isAppointment) {
        this.isAppointment = isAppointment;
    }

    public long getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(long appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public long getAppointmentOvertime() {
        return appointmentOvertime;
    }

    public void setAppointmentOvertime(long appointmentOvertime) {
        this.appointmentOvertime = appointmentOvertime;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve values in a fixed order that the Parcel constructor reads back one for one. A
     * field added here must be read at the same position there, or every later read picks up the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNumber);
        dest.writeLong(this.createTime);
        dest.writeLong(this.consultTime);
        dest.writeInt(this.money);
        dest.writeInt(this.payMoney);
        dest.writeInt(this.appealStatus);
        dest.writeString(this.appealStep);
        dest.writeInt(this.sessionStatus);
        // writeParcelable records the Doctor's class name before its contents; a null doctor is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.doctor, 0);
        dest.writeInt(this.telStatus);
        dest.writeLong(this.id);
        dest.writeInt(this.status);
    }

    protected Consume(Parcel in) {
        this.orderNumber = in.readString();
        this.createTime = in.readLong();
        this.consultTime = in.readLong();
        this.money = in.readInt();
        this.payMoney = in.readInt();
        this.appealStatus = in.readInt();
        this.appealStep = in.readString();
        this.sessionStatus = in.readInt();
        // The Doctor class loader lets the framework resolve the class name written by
        // writeParcelable and find that class's CREATOR.
        this.doctor = in.readParcelable(Doctor.class.getClassLoader());
        this.telStatus = in.readInt();
        this.id = in.readLong();
        this.status = in.readInt();
    }

    /**
     * Required public static field through which Parcel rebuilds Consume objects; createFromParcel
     * defers to the Parcel constructor and newArray supplies typed arrays.
     */
    public static final Creator<Consume> CREATOR = new Creator<Consume>() {
        @Override
        public Consume createFromParcel(Parcel source) {
            return new Consume(source);
        }

        @Override
        public Consume[] newArray(int size) {
            return new Consume[size];
        }
    };
}
