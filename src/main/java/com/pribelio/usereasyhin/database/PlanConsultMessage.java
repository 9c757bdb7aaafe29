/*
 * Holds one message record of nullable boxed numbers and strings and passes it between Android
 * components as a Parcelable. It repeats PlanConsult's fields from msgDirect to recordState, in
 * the same order, and adds createTime, contentText, remark and status. writeToParcel fixes the
 * order of sixteen values, and the Parcel constructor reads them back in that same order, which
 * CREATOR hands to the framework. Every field keeps a null as null through the round trip.
 */
package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问诊信息实体类
 */

public class PlanConsultMessage implements Parcelable {
    /**
     * Numbers are boxed so a missing value stays distinct from 0; writeValue and readValue carry a
     * null marker for them through the parcel.
     */
    private Long id;
    private Long createTime;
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
    private String contentText;
    private String remark;
    private Integer status;

    public PlanConsultMessage() {
    }

    /**
     * Assigns all sixteen values in declaration order. Several neighbouring parameters share a
     * type, such as msgDirect, msgType and type, and can be swapped without a compile error.
     */
    public PlanConsultMessage(Long id, Long createTime, Integer msgDirect, Integer msgType, Integer type, String text, String pics, Integer voiceDuration, String voiceUrl, Integer contentType, String content, String fromContentJson, Integer recordState, String contentText, String remark, Integer status) {
        this.id = id;
        this.createTime = createTime;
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
        this.contentText = contentText;
        this.remark = remark;
        this.status = status;
    }

    /**
     * The accessors below read or replace one field each, with no validation or conversion.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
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

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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
        // The sequence of writes is the wire format. Boxed numbers use writeValue, which tags the
        // type and accepts null, and strings use writeString, which also carries null. Any change
        // here needs the same change in the Parcel constructor.
        dest.writeValue(this.id);
        dest.writeValue(this.createTime);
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
        dest.writeString(this.contentText);
        dest.writeString(this.remark);
        dest.writeValue(this.status);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Since a parcel holds no field names, a
     * mismatch shifts every later field onto its neighbour's value and can make a cast throw
     * ClassCastException.
     */
    protected PlanConsultMessage(Parcel in) {
        // The cast matches the Long that writeValue stored first; a null id comes back as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.createTime = (Long) in.readValue(Long.class.getClassLoader());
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
        this.contentText = in.readString();
        this.remark = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances, each built fresh by the
     * protected Parcel constructor.
     */
    public static final Creator<PlanConsultMessage> CREATOR = new Creator<PlanConsultMessage>() {
        @Override
        public PlanConsultMessage createFromParcel(Parcel source) {
            return new PlanConsultMessage(source);
        }

        @Override
        public PlanConsultMessage[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new PlanConsultMessage[size];
        }
    };
}
