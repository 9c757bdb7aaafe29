/*
 * Holds one record as a flat set of nullable boxed numbers and strings, and passes it between
 * Android components as a Parcelable. Its fields follow the PLAN_CONSULT table column for column,
 * so PlanConsultDao builds instances through the all-arguments constructor and refreshes them
 * through the setters. Parcelling writes the fields in one fixed order in writeToParcel and reads
 * them back in that same order in the Parcel constructor, which CREATOR hands to the framework.
 * Any field may be null, and both the database path and the parcel path return a null as null
 * rather than as 0 or an empty string.
 */
package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问诊单实体类
 */

public class PlanConsult implements Parcelable {
    /**
     * Primary key, null until the row is inserted; PlanConsultDao.updateKeyAfterInsert then stores
     * the new row id here, and getKey reads it back for later updates and deletes.
     */
    private Long id;
    /**
     * Numbers are boxed rather than primitive so a missing value stays distinct from 0, both in
     * the nullable INTEGER columns and in the parcel.
     */
    private Integer price;
    private Integer msgDirect;
    private Integer msgType;
    private Integer type;
    private String text;
    private String pics;
    private Integer voiceDuration;
    private String voiceUrl;
    private Integer contentType;
    private String content;
    private String fromContentJson;
    private Integer recordState;
    private Integer isNeedAccept;
    /**
     * A Long rather than an Integer, matching the getLong and bindLong calls the DAO uses for this
     * column.
     */
    private Long recordLastRspTime;
    private Integer doctorId;
    private String doctorName;
    private String doctorAddr;
    private String doctorDep;
    private String doctorHeadimg;
    private Integer leftCount;
    private Integer isCanAsk;
    private Integer totalCount;
    private String canNotContent;
    private String articleJson;
    private Integer unreadCount;

    /**
     * Leaves every field null, so callers fill it through the setters.
     */
    public PlanConsult() {
    }

    /**
     * Parameters run in the same order as the table columns, which is the order
     * PlanConsultDao.readEntity passes cursor values in. Two parameters of the same type, such as
     * msgType and type, can be swapped without a compile error and would silently mix up the
     * fields.
     */
    public PlanConsult(Long id, Integer price, Integer msgDirect, Integer msgType, Integer type, String text, String pics, Integer voiceDuration, String voiceUrl, Integer contentType, String content, String fromContentJson, Integer recordState, Integer isNeedAccept, Long recordLastRspTime, Integer doctorId, String doctorName, String doctorAddr, String doctorDep, String doctorHeadimg, Integer leftCount, Integer isCanAsk, Integer totalCount, String canNotContent, String articleJson, Integer unreadCount) {
        this.id = id;
        this.price = price;
        this.msgDirect = msgDirect;
        this.msgType = msgType;
        this.type = type;
        this.text = text;
        this.pics = pics;
        this.voiceDuration = voiceDuration;
        this.voiceUrl = voiceUrl;
        this.contentType = contentType;
        this.content = content;
        this.fromContentJson = fromContentJson;
        this.recordState = recordState;
        this.isNeedAccept = isNeedAccept;
        this.recordLastRspTime = recordLastRspTime;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.doctorAddr = doctorAddr;
        this.doctorDep = doctorDep;
        this.doctorHeadimg = doctorHeadimg;
        this.leftCount = leftCount;
        this.isCanAsk = isCanAsk;
        this.totalCount = totalCount;
        this.canNotContent = canNotContent;
        this.articleJson = articleJson;
        this.unreadCount = unreadCount;
    }

    /**
     * The accessors below read or replace one field each, with no checks. PlanConsultDao binds a
     * column only when its getter returns non-null, so a null here becomes SQL NULL.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getMsgDirect() {
        return msgDirect;
    }

    public void setMsgDirect(Integer msgDirect) {
        this.msgDirect = msgDirect;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public Integer getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(Integer voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromContentJson() {
        return fromContentJson;
    }

    public void setFromContentJson(String fromContentJson) {
        this.fromContentJson = fromContentJson;
    }

    public Integer getRecordState() {
        return recordState;
    }

    public void setRecordState(Integer recordState) {
        this.recordState = recordState;
    }

    public Integer getIsNeedAccept() {
        return isNeedAccept;
    }

    public void setIsNeedAccept(Integer isNeedAccept) {
        this.isNeedAccept = isNeedAccept;
    }

    public Long getRecordLastRspTime() {
        return recordLastRspTime;
    }

    public void setRecordLastRspTime(Long recordLastRspTime) {
        this.recordLastRspTime = recordLastRspTime;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorAddr() {
        return doctorAddr;
    }

    public void setDoctorAddr(String doctorAddr) {
        this.doctorAddr = doctorAddr;
    }

    public String getDoctorDep() {
        return doctorDep;
    }

    public void setDoctorDep(String doctorDep) {
        this.doctorDep = doctorDep;
    }

    public String getDoctorHeadimg() {
        return doctorHeadimg;
    }

    public void setDoctorHeadimg(String doctorHeadimg) {
        this.doctorHeadimg = doctorHeadimg;
    }

    public Integer getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(Integer leftCount) {
        this.leftCount = leftCount;
    }

    public Integer getIsCanAsk() {
        return isCanAsk;
    }

    public void setIsCanAsk(Integer isCanAsk) {
        this.isCanAsk = isCanAsk;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getCanNotContent() {
        return canNotContent;
    }

    public void setCanNotContent(String canNotContent) {
        this.canNotContent = canNotContent;
    }

    public String getArticleJson() {
        return articleJson;
    }

    public void setArticleJson(String articleJson) {
        this.articleJson = articleJson;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns 0 to report no special contents, such as file descriptors, in the parcelled form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire format is this order of writes, and the Parcel constructor must read in exactly
        // the same order. writeValue is used for the boxed numbers because it writes a type tag
        // and accepts null, which readValue turns back into null. writeString likewise carries
        // null strings.
        dest.writeValue(this.id);
        dest.writeValue(this.price);
        dest.writeValue(this.msgDirect);
        dest.writeValue(this.msgType);
        dest.writeValue(this.type);
        dest.writeString(this.text);
        dest.writeString(this.pics);
        dest.writeValue(this.voiceDuration);
        dest.writeString(this.voiceUrl);
        dest.writeValue(this.contentType);
        dest.writeString(this.content);
        dest.writeString(this.fromContentJson);
        dest.writeValue(this.recordState);
        dest.writeValue(this.isNeedAccept);
        dest.writeValue(this.recordLastRspTime);
        dest.writeValue(this.doctorId);
        dest.writeString(this.doctorName);
        dest.writeString(this.doctorAddr);
        dest.writeString(this.doctorDep);
        dest.writeString(this.doctorHeadimg);
        dest.writeValue(this.leftCount);
        dest.writeValue(this.isCanAsk);
        dest.writeValue(this.totalCount);
        dest.writeString(this.canNotContent);
        dest.writeString(this.articleJson);
        dest.writeValue(this.unreadCount);
    }

    /**
     * A parcel holds no field names, only values in sequence. Adding, removing or reordering a
     * field on one side but not the other makes every later read take its neighbour's value, and
     * the casts may then throw ClassCastException.
     */
    protected PlanConsult(Parcel in) {
        // The cast matches the Long that writeValue stored at this position. An id written as null
        // comes back as null, not 0.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.price = (Integer) in.readValue(Integer.class.getClassLoader());
        this.msgDirect = (Integer) in.readValue(Integer.class.getClassLoader());
        this.msgType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.text = in.readString();
        this.pics = in.readString();
        this.voiceDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.voiceUrl = in.readString();
        this.contentType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.content = in.readString();
        this.fromContentJson = in.readString();
        this.recordState = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isNeedAccept = (Integer) in.readValue(Integer.class.getClassLoader());
        this.recordLastRspTime = (Long) in.readValue(Long.class.getClassLoader());
        this.doctorId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.doctorName = in.readString();
        this.doctorAddr = in.readString();
        this.doctorDep = in.readString();
        this.doctorHeadimg = in.readString();
        this.leftCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isCanAsk = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.canNotContent = in.readString();
        this.articleJson = in.readString();
        this.unreadCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel. Each rebuilt
     * object is a new instance filled by the protected Parcel constructor.
     */
    public static final Creator<PlanConsult> CREATOR = new Creator<PlanConsult>() {
        @Override
        public PlanConsult createFromParcel(Parcel source) {
            return new PlanConsult(source);
        }

        @Override
        public PlanConsult[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new PlanConsult[size];
        }
    };
}
