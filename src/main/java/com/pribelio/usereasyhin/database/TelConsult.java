/*
 * Holds one phone consult as plain fields, with getters and setters, a full constructor, and
 * Parcelable support so it can travel between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and with the same types. A mismatch
 * at any field shifts every field after it. Boxed fields (id, durationMinutes, serviceCount,
 * rating) go through writeValue and readValue so that null survives the trip; primitive fields
 * always carry a value, zero by default. getStatusLabel turns a state number into one of four
 * fixed labels.
 */
package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone consult (commands 221, 223, 227), kept in TEL_CONSULT. Each column is named after the
 * reply key it holds, e.g. consultType holds "status" (0 waiting, 1 serving, 2 done, 3 refunded),
 * status holds "doctor_id", patientName "doctor_name" and patientPhone "doctor_headimg"; orderId,
 * appointTime and expireTime hold an appointment's id, start time and remaining seconds.
 */
public class TelConsult implements Parcelable {

    /**
     * The four labels are indexed by state number 0 to 3, so their order must match the state
     * values.
     */
    private static final String[] STATUS_LABELS = {"等待服务", "服务中", "服务完成", "已退款"};

    /**
     * id is boxed so that "no key yet" (null) stays distinct from 0. Unlike the primitive fields,
     * it is parcelled with writeValue.
     */
    private Long id;
    private long telId;
    private long userId;
    private int consultType;
    private String title;
    private int payType;
    private int status;
    private String patientName;
    private String patientPhone;
    private String patientGender;
    private String patientIdCard;
    private String illness;
    private String remark;
    private String doctorName;
    private String hospital;
    private String department;
    private int price;
    private String orderNo;
    private int payState;
    private int refundState;
    private String startTime;
    private String endTime;
    private String createTime;
    private String updateTime;
    /**
     * These three counters are boxed and may be null when the value is absent. They are parcelled
     * with writeValue and readValue for that reason.
     */
    private Integer durationMinutes;
    private Integer serviceCount;
    private Integer rating;
    /**
     * A primitive field, so an unset orderId reads and parcels as 0 rather than null.
     */
    private long orderId;
    private String appointTime;
    private long expireTime;

    /**
     * Leaves every field at its Java default: null for id and the strings, 0 for the primitives.
     */
    public TelConsult() {
    }

    /**
     * The parameters follow the field declaration order one for one. Callers passing values by
     * position must use that order.
     */
    public TelConsult(Long id, long telId, long userId, int consultType, String title, int payType, int status, String patientName, String patientPhone, String patientGender, String patientIdCard, String illness, String remark, String doctorName, String hospital, String department, int price, String orderNo, int payState, int refundState, String startTime, String endTime, String createTime, String updateTime, Integer durationMinutes, Integer serviceCount, Integer rating, long orderId, String appointTime, long expireTime) {
        this.id = id;
        this.telId = telId;
        this.userId = userId;
        this.consultType = consultType;
        this.title = title;
        this.payType = payType;
        this.status = status;
        this.patientName = patientName;
        this.patientPhone = patientPhone;
        this.patientGender = patientGender;
        this.patientIdCard = patientIdCard;
        this.illness = illness;
        this.remark = remark;
        this.doctorName = doctorName;
        this.hospital = hospital;
        this.department = department;
        this.price = price;
        this.orderNo = orderNo;
        this.payState = payState;
        this.refundState = refundState;
        this.startTime = startTime;
        this.endTime = endTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.durationMinutes = durationMinutes;
        this.serviceCount = serviceCount;
        this.rating = rating;
        this.orderId = orderId;
        this.appointTime = appointTime;
        this.expireTime = expireTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTelId() {
        return telId;
    }

    public void setTelId(long telId) {
        this.telId = telId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getConsultType() {
        return consultType;
    }

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientPhone() {
        return patientPhone;
    }

    public void setPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientIdCard() {
        return patientIdCard;
    }

    public void setPatientIdCard(String patientIdCard) {
        this.patientIdCard = patientIdCard;
    }

    public String getIllness() {
        return illness;
    }

    public void setIllness(String illness) {
        this.illness = illness;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(Integer durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public Integer getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(Integer serviceCount) {
        this.serviceCount = serviceCount;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Label of a call state as shown in the record list and the detail screen; states outside
     * 0..3 give an empty label.
     */
    public String getStatusLabel(int state) {
        // The state comes from the caller, not from a field. Per the class comment, the 0 to 3
        // status sits in consultType. For example, state 3 passes the check (3 < 4) and gives the
        // fourth label, while state 4 or -1 fails the bounds test and gets "".
        return state >= 0 && state < STATUS_LABELS.length ? STATUS_LABELS[state] : "";
    }

    @Override
    public int describeContents() {
        // 0 means no flags: no field of this object holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, which is what lets a null id come back as
        // null.
        dest.writeValue(id);
        // Primitive longs and ints are written as fixed-width values, and the constructor must
        // read them with the matching readLong or readInt.
        dest.writeLong(telId);
        dest.writeLong(userId);
        dest.writeInt(consultType);
        // writeString accepts null, and readString returns it as null.
        dest.writeString(title);
        dest.writeInt(payType);
        dest.writeInt(status);
        dest.writeString(patientName);
        dest.writeString(patientPhone);
        dest.writeString(patientGender);
        dest.writeString(patientIdCard);
        dest.writeString(illness);
        dest.writeString(remark);
        dest.writeString(doctorName);
        dest.writeString(hospital);
        dest.writeString(department);
        dest.writeInt(price);
        dest.writeString(orderNo);
        dest.writeInt(payState);
        dest.writeInt(refundState);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        // The three nullable Integer counters, tagged like id so that null is kept.
        dest.writeValue(durationMinutes);
        dest.writeValue(serviceCount);
        dest.writeValue(rating);
        dest.writeLong(orderId);
        dest.writeString(appointTime);
        // expireTime is the last value written. Anything added after it must also be read after
        // expireTime in the constructor.
        dest.writeLong(expireTime);
    }

    /**
     * Rebuilds the object by reading back the values from writeToParcel in the same order. Reading
     * one field out of order shifts every later field.
     */
    protected TelConsult(Parcel in) {
        // readValue returns Object, hence the cast. The class loader is what it uses to rebuild
        // the tagged value.
        id = (Long) in.readValue(Long.class.getClassLoader());
        telId = in.readLong();
        userId = in.readLong();
        consultType = in.readInt();
        title = in.readString();
        payType = in.readInt();
        status = in.readInt();
        patientName = in.readString();
        patientPhone = in.readString();
        patientGender = in.readString();
        patientIdCard = in.readString();
        illness = in.readString();
        remark = in.readString();
        doctorName = in.readString();
        hospital = in.readString();
        department = in.readString();
        price = in.readInt();
        orderNo = in.readString();
        payState = in.readInt();
        refundState = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        durationMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        serviceCount = (Integer) in.readValue(Integer.class.getClassLoader());
        rating = (Integer) in.readValue(Integer.class.getClassLoader());
        orderId = in.readLong();
        appointTime = in.readString();
        expireTime = in.readLong();
    }

    /**
     * Android looks for a public static field named CREATOR to rebuild Parcelable objects.
     * createFromParcel delegates to the Parcel constructor, and newArray builds typed arrays whose
     * slots are filled later.
     */
    public static final Creator<TelConsult> CREATOR = new Creator<TelConsult>() {
        @Override
        public TelConsult createFromParcel(Parcel source) {
            return new TelConsult(source);
        }

        @Override
        public TelConsult[] newArray(int size) {
            return new TelConsult[size];
        }
    };
}
