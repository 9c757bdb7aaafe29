/*
 * Holds one consultation record as a mutable bean. ConsultDao maps it to a SQLite row, and an
 * Android Parcel carries it between components. The long constructor takes its arguments in the
 * table's column order, which ConsultDao.readEntity follows. writeToParcel and the Parcel
 * constructor share their own fixed order, and that order leaves out primaryId and unreadCount.
 * Three getters replace a null string with an empty one, and the replacement also reaches what
 * ConsultDao stores. Nothing is validated, and every setter stores its argument as given.
 */
package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable so instances can go into an Intent or Bundle. Because of the two omitted
 * fields, a copy rebuilt from a Parcel is never identical to the instance that was written.
 */
public class Consult implements Parcelable {
    /**
     * ID
     */
    private Long primaryId;

    /**
     * 咨询ID
     */
    private long consultId;
    /**
     * 多少条未读
     */
    private Integer unreadCount;
    /**
     * 标识是否要回复用户
     */
    private int isReply;
    /**
     * 咨询内容
     */
    private String messageContent;
    /**
     * 症状列表
     */
    private String symptomList;
    /**
     * 图片列表
     */
    private String imageList;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 咨询状态
     */
    private int consultState;
    /**
     * 回复时间
     */
    private long lastReplyTime;
    /**
     * 回复内容
     */
    private String lastReplyContent;
    /**
     * 医生ID
     */
    private int doctorId;
    /**
     * 医生姓名
     */
    private String doctorName;
    /**
     * 医生头像
     */
    private String doctorAvatar;
    /**
     * A primitive int like the other flag-style fields, so it is 0 rather than null on a fresh
     * instance and fits the NOT NULL is_click_suggest column in ConsultDao.
     */
    private int isClickSuggest;
    /**
     * 是否已经评论
     */
    private int isComment;
    /**
     * 是否查看过评价
     */
    private int isLookEvaluate;
    /**
     * 好评率
     */
    private String doctorPraiseRate;
    /**
     * 医院地址
     */
    private String doctorAddress;
    /**
     * 病症分析
     */
    private String doctorAnalysis;
    /**
     * 医生建议
     */
    private String doctorSuggest;
    /**
     * The getter never returns null for this field: a null value reads back as an empty string,
     * and ConsultDao therefore stores it as empty text.
     */
    private String feedbackResource;
    /**
     * 病人类型
     */
    private int patientType;
    /**
     * 宝宝性别
     */
    private int babyGender;
    /*
    * 妈妈年龄
     */
    private int momAge;
    /**
     * Kept as a string exactly as supplied; nothing in this class parses or checks it as a date.
     */
    private String patientDate;
    /**
     * 是否可以回复
     */
    private int isCanReply;
    /**
     * 订单号
     */
    private String orderNumber;
    /**
     * 转诊信息
     */
    private String referralInfo;
    /**
     * 科室名
     */
    private String doctorDepartment;
    /**
     * 是否去过医院
     */
    private int beenHospital;
    /**
     * Unlike doctorAnalysis, doctorSuggest and feedbackResource, this string has no null
     * substitution, so its getter can return null.
     */
    private String problem;
    /**
     * 症状
     */
    private String symptoms;
    /**
     * 询问者名称
     */
    private String consulterName;
    /**
     * 询问者头像
     */
    private String consulterAvatar;
    /**
     * 询问者ID
     */
    private int consulterId;

    /**
     * Leaves every reference field null and every primitive field 0. ConsultDao's in-place
     * readEntity, or the setters, fill it afterwards.
     */
    public Consult() {
    }

    /**
     * The parameter order differs from the field declaration order: beenHospital, problem and
     * symptoms come before doctorDepartment, matching the CONSULT column order that
     * ConsultDao.readEntity passes. Many neighbouring parameters share the type String or int, so
     * a reordering would compile and silently put values into the wrong fields.
     */
    public Consult(Long primaryId, long consultId, Integer unreadCount, int isReply, String messageContent, String symptomList, String imageList, String createTime, int consultState, long lastReplyTime, String lastReplyContent, int doctorId, String doctorName, String doctorAvatar, int isClickSuggest, int isComment, int isLookEvaluate, String doctorPraiseRate, String doctorAddress, String doctorAnalysis, String doctorSuggest, String feedbackResource, int patientType, int babyGender, int momAge, String patientDate, int isCanReply, String orderNumber, String referralInfo, int beenHospital, String problem, String symptoms, String doctorDepartment, String consulterName, String consulterAvatar, int consulterId) {
        this.primaryId = primaryId;
        this.consultId = consultId;
        this.unreadCount = unreadCount;
        this.isReply = isReply;
        this.messageContent = messageContent;
        this.symptomList = symptomList;
        this.imageList = imageList;
        this.createTime = createTime;
        this.consultState = consultState;
        this.lastReplyTime = lastReplyTime;
        this.lastReplyContent = lastReplyContent;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.doctorAvatar = doctorAvatar;
        this.isClickSuggest = isClickSuggest;
        this.isComment = isComment;
        this.isLookEvaluate = isLookEvaluate;
        this.doctorPraiseRate = doctorPraiseRate;
        this.doctorAddress = doctorAddress;
        this.doctorAnalysis = doctorAnalysis;
        this.doctorSuggest = doctorSuggest;
        this.feedbackResource = feedbackResource;
        this.patientType = patientType;
        this.babyGender = babyGender;
        this.momAge = momAge;
        this.patientDate = patientDate;
        this.isCanReply = isCanReply;
        this.orderNumber = orderNumber;
        this.referralInfo = referralInfo;
        this.beenHospital = beenHospital;
        this.problem = problem;
        this.symptoms = symptoms;
        this.doctorDepartment = doctorDepartment;
        this.consulterName = consulterName;
        this.consulterAvatar = consulterAvatar;
        this.consulterId = consulterId;
    }

    /**
     * Returns the SQLite row key. It is null until ConsultDao.updateKeyAfterInsert stores the id
     * that the database assigned, and it is always null on an instance rebuilt from a Parcel.
     */
    public Long getPrimaryId() {
        return primaryId;
    }

    /**
     * Setting a non-null value before an insert makes ConsultDao bind it into the _id column
     * instead of letting SQLite choose one.
     */
    public void setPrimaryId(Long primaryId) {
        this.primaryId = primaryId;
    }

    public long getConsultId() {
        return consultId;
    }

    public void setConsultId(long consultId) {
        this.consultId = consultId;
    }

    /**
     * Boxed so it can be absent. A null here is written as SQL NULL, read back as null, and never
     * carried through a Parcel.
     */
    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public String getDoctorDepartment() {
        return doctorDepartment;
    }

    public void setDoctorDepartment(String doctorDepartment) {
        this.doctorDepartment = doctorDepartment;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getSymptomList() {
        return symptomList;
    }

    public void setSymptomList(String symptomList) {
        this.symptomList = symptomList;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getConsultState() {
        return consultState;
    }

    public void setConsultState(int consultState) {
        this.consultState = consultState;
    }

    public long getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(long lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getLastReplyContent() {
        return lastReplyContent;
    }

    public void setLastReplyContent(String lastReplyContent) {
        this.lastReplyContent = lastReplyContent;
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

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public int getIsClickSuggest() {
        return isClickSuggest;
    }

    public void setIsClickSuggest(int isClickSuggest) {
        this.isClickSuggest = isClickSuggest;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getIsLookEvaluate() {
        return isLookEvaluate;
    }

    public void setIsLookEvaluate(int isLookEvaluate) {
        this.isLookEvaluate = isLookEvaluate;
    }

    public String getDoctorPraiseRate() {
        return doctorPraiseRate;
    }

    public void setDoctorPraiseRate(String doctorPraiseRate) {
        this.doctorPraiseRate = doctorPraiseRate;
    }

    public String getDoctorAddress() {
        return doctorAddress;
    }

    public void setDoctorAddress(String doctorAddress) {
        this.doctorAddress = doctorAddress;
    }

    /**
     * Returns an empty string instead of null. Callers therefore cannot tell a missing analysis
     * from an empty one, and ConsultDao.bindValues always binds text for this column.
     */
    public String getDoctorAnalysis() {
        return doctorAnalysis == null ? "" : doctorAnalysis;
    }

    public void setDoctorAnalysis(String doctorAnalysis) {
        this.doctorAnalysis = doctorAnalysis;
    }

    /**
     * Same null-to-empty replacement as getDoctorAnalysis. A Consult whose doctorSuggest was never
     * set is saved with '' in doctor_suggest, not NULL.
     */
    public String getDoctorSuggest() {
        return doctorSuggest == null ? "" : doctorSuggest;
    }

    public void setDoctorSuggest(String doctorSuggest) {
        this.doctorSuggest = doctorSuggest;
    }

    /**
     * Same null-to-empty replacement; the raw field itself may still be null and is written to a
     * Parcel as such.
     */
    public String getFeedbackResource() {
        return feedbackResource == null ? "" : feedbackResource;
    }

    public void setFeedbackResource(String feedbackResource) {
        this.feedbackResource = feedbackResource;
    }

    public int getPatientType() {
        return patientType;
    }

    public void setPatientType(int patientType) {
        this.patientType = patientType;
    }

    public int getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(int babyGender) {
        this.babyGender = babyGender;
    }

    public int getMomAge() {
        return momAge;
    }

    public void setMomAge(int momAge) {
        this.momAge = momAge;
    }

    public String getPatientDate() {
        return patientDate;
    }

    public void setPatientDate(String patientDate) {
        this.patientDate = patientDate;
    }

    public int getIsCanReply() {
        return isCanReply;
    }

    public void setIsCanReply(int isCanReply) {
        this.isCanReply = isCanReply;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getReferralInfo() {
        return referralInfo;
    }

    public void setReferralInfo(String referralInfo) {
        this.referralInfo = referralInfo;
    }

    public int getBeenHospital() {
        return beenHospital;
    }

    public void setBeenHospital(int beenHospital) {
        this.beenHospital = beenHospital;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getConsulterName() {
        return consulterName;
    }

    public void setConsulterName(String consulterName) {
        this.consulterName = consulterName;
    }

    public String getConsulterAvatar() {
        return consulterAvatar;
    }

    public void setConsulterAvatar(String consulterAvatar) {
        this.consulterAvatar = consulterAvatar;
    }

    public int getConsulterId() {
        return consulterId;
    }

    public void setConsulterId(int consulterId) {
        this.consulterId = consulterId;
    }

    /**
     * Reads values in exactly the sequence writeToParcel writes them, because a Parcel has no
     * field names. Moving one read shifts every later value, for example reading doctorName where
     * doctorAvatar was written. Mixing a readInt with a readString consumes the wrong bytes.
     * primaryId and unreadCount are never read, so they stay null here.
     */
    protected Consult(Parcel in) {
        // consultId is the first value in the parcel layout; primaryId is not part of it.
        consultId = in.readLong();
        isReply = in.readInt();
        messageContent = in.readString();
        symptomList = in.readString();
        imageList = in.readString();
        createTime = in.readString();
        consultState = in.readInt();
        lastReplyTime = in.readLong();
        lastReplyContent = in.readString();
        doctorId = in.readInt();
        doctorName = in.readString();
        doctorAvatar = in.readString();
        isClickSuggest = in.readInt();
        isComment = in.readInt();
        isLookEvaluate = in.readInt();
        doctorPraiseRate = in.readString();
        doctorAddress = in.readString();
        doctorAnalysis = in.readString();
        doctorSuggest = in.readString();
        feedbackResource = in.readString();
        patientType = in.readInt();
        babyGender = in.readInt();
        momAge = in.readInt();
        patientDate = in.readString();
        isCanReply = in.readInt();
        orderNumber = in.readString();
        referralInfo = in.readString();
        doctorDepartment = in.readString();
        beenHospital = in.readInt();
        problem = in.readString();
        symptoms = in.readString();
        consulterName = in.readString();
        consulterAvatar = in.readString();
        consulterId = in.readInt();
    }

    /**
     * Returns 0 because the written values are primitives and strings only, with no file
     * descriptors that would need the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 34 of the 36 fields, leaving out primaryId and unreadCount. The sequence must stay
     * identical to the Parcel constructor: a field added here needs a matching read at the same
     * point there. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(consultId);
        dest.writeInt(isReply);
        dest.writeString(messageContent);
        dest.writeString(symptomList);
        dest.writeString(imageList);
        dest.writeString(createTime);
        dest.writeInt(consultState);
        dest.writeLong(lastReplyTime);
        dest.writeString(lastReplyContent);
        dest.writeInt(doctorId);
        dest.writeString(doctorName);
        dest.writeString(doctorAvatar);
        dest.writeInt(isClickSuggest);
        dest.writeInt(isComment);
        dest.writeInt(isLookEvaluate);
        dest.writeString(doctorPraiseRate);
        dest.writeString(doctorAddress);
        dest.writeString(doctorAnalysis);
        dest.writeString(doctorSuggest);
        dest.writeString(feedbackResource);
        dest.writeInt(patientType);
        dest.writeInt(babyGender);
        dest.writeInt(momAge);
        dest.writeString(patientDate);
        dest.writeInt(isCanReply);
        dest.writeString(orderNumber);
        dest.writeString(referralInfo);
        // doctorDepartment is written after referralInfo and before beenHospital, the same place
        // it is read. This differs from its position in the database columns.
        dest.writeString(doctorDepartment);
        dest.writeInt(beenHospital);
        dest.writeString(problem);
        dest.writeString(symptoms);
        dest.writeString(consulterName);
        dest.writeString(consulterAvatar);
        // consulterId is the final value, so a reader that stops early or reads one more value
        // will not line up with later parcel data.
        dest.writeInt(consulterId);
    }

    /**
     * The static CREATOR is what the Android framework looks up by name to rebuild Consult
     * objects. The "unused" warning is suppressed because it is only reached that way.
     */
    @SuppressWarnings("unused")
    public static final Creator<Consult> CREATOR = new Creator<Consult>() {
        @Override
        public Consult createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which depends on the stream being
            // positioned at the first value writeToParcel produced.
            return new Consult(in);
        }

        @Override
        public Consult[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the framework expects when it
            // unparcels Consult arrays.
            return new Consult[size];
        }
    };

}
