/*
 * Holds one consultation chat message as a plain data object. It can be passed between Android
 * components as a Parcelable and stored as one row of the CONSULT_MESSAGE table through
 * ConsultMessageDao. The Dao fills it through the full constructor in column order and reads it
 * back through the getters. writeToParcel and the Parcel constructor copy the same fields in one
 * matching order. recordId and sendState are the only boxed fields, so they are the only ones that
 * can hold null; with the no-argument constructor every other number starts at 0.
 */
package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsultMessage implements Parcelable {

    /**
     * Row key for the _id column. While it is null, the Dao binds no key on insert, SQLite assigns
     * one, and updateKeyAfterInsert writes that value back here.
     */
    private Long recordId;
    private long messageId;
    private long consultId;
    private int messageDirect;//消息方向
    private int consultType;
    private int messageType;//消息类型
    private int contentType;//内容类型
    private String messageContent;
    private int isRead ;//是否已读
    private long time;
    private String voiceDuration;
    /**
     * Boxed so that a missing state can be stored as NULL in the nullable send_state column
     * instead of being forced to 0.
     */
    private Integer sendState;//消息状态
    private int doctorId;
    private String doctorName;
    private String doctorAvatar;
    private int doctorDepartmentId;
    private String imageList;
    private String sickTime;//患病时间
    private int sickPeriod;//看病时间段
    private int isWithdraw;

    public ConsultMessage() {
    }

    /**
     * ConsultMessageDao.readEntity calls this with cursor columns 0 to 19 in exactly this
     * parameter order. Many neighbouring parameters share a type, so reordering or inserting one
     * still compiles but silently shifts values into the wrong fields.
     */
    public ConsultMessage(Long recordId, long messageId, long consultId, int messageDirect, int consultType, int messageType, int contentType, String messageContent, int isRead, long time, String voiceDuration, Integer sendState, int doctorId, String doctorName, String doctorAvatar, int doctorDepartmentId, String imageList, String sickTime, int sickPeriod, int isWithdraw) {
        this.recordId = recordId;
        this.messageId = messageId;
        this.consultId = consultId;
        this.messageDirect = messageDirect;
        this.consultType = consultType;
        this.messageType = messageType;
        this.contentType = contentType;
        this.messageContent = messageContent;
        this.isRead = isRead;
        this.time = time;
        this.voiceDuration = voiceDuration;
        this.sendState = sendState;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.doctorAvatar = doctorAvatar;
        this.doctorDepartmentId = doctorDepartmentId;
        this.imageList = imageList;
        this.sickTime = sickTime;
        this.sickPeriod = sickPeriod;
        this.isWithdraw = isWithdraw;
    }

    /**
     * Reads must follow writeToParcel field for field, in the same order and with the same types.
     * A Parcel carries no field names, so one mismatch garbles every value after it. recordId and
     * sendState come last, written with writeValue, so a null in either is kept as null.
     */
    protected ConsultMessage(Parcel in) {
        messageId = in.readLong();
        consultId = in.readLong();
        messageDirect = in.readInt();
        consultType = in.readInt();
        messageType = in.readInt();
        contentType = in.readInt();
        messageContent = in.readString();
        isRead = in.readInt();
        time = in.readLong();
        voiceDuration = in.readString();
        doctorId = in.readInt();
        doctorName = in.readString();
        doctorAvatar = in.readString();
        doctorDepartmentId = in.readInt();
        imageList=in.readString();
        sickTime=in.readString();
        sickPeriod=in.readInt();
        isWithdraw=in.readInt();
        recordId = (Long) in.readValue(Long.class.getClassLoader());
        sendState = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android rebuilds Parcelable objects through a public static field named CREATOR.
     * createFromParcel hands the Parcel to the protected constructor, and newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<ConsultMessage> CREATOR = new Creator<ConsultMessage>() {
        @Override
        public ConsultMessage createFromParcel(Parcel in) {
            return new ConsultMessage(in);
        }

        @Override
        public ConsultMessage[] newArray(int size) {
            return new ConsultMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor. A new field must be added at
        // the same position in both methods, or every value read after it shifts.
        dest.writeLong(messageId);
        dest.writeLong(consultId);
        dest.writeInt(messageDirect);
        dest.writeInt(consultType);
        dest.writeInt(messageType);
        dest.writeInt(contentType);
        dest.writeString(messageContent);
        dest.writeInt(isRead);
        dest.writeLong(time);
        dest.writeString(voiceDuration);
        dest.writeInt(doctorId);
        dest.writeString(doctorName);
        dest.writeString(doctorAvatar);
        dest.writeInt(doctorDepartmentId);
        dest.writeString(imageList);
        dest.writeString(sickTime);
        dest.writeInt(sickPeriod);
        dest.writeInt(isWithdraw);
        // The two boxed fields use writeValue because writeLong and writeInt take primitives and
        // would fail when unboxing a null.
        dest.writeValue(recordId);
        dest.writeValue(sendState);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    public Long getRecordId() {
        return recordId;
    }

    /**
     * The Dao calls this after an insert with the new row id. A null value makes bindValues skip
     * the _id parameter.
     */
    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getConsultId() {
        return consultId;
    }

    public void setConsultId(long consultId) {
        this.consultId = consultId;
    }

    public int getMessageDirect() {
        return messageDirect;
    }

    public void setMessageDirect(int messageDirect) {
        this.messageDirect = messageDirect;
    }

    public int getConsultType() {
        return consultType;
    }

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public Integer getSendState() {
        return sendState;
    }

    /**
     * Accepts null, which the Dao stores as NULL and reads back as null rather than 0.
     */
    public void setSendState(Integer sendState) {
        this.sendState = sendState;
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

    public int getDoctorDepartmentId() {
        return doctorDepartmentId;
    }

    public void setDoctorDepartmentId(int doctorDepartmentId) {
        this.doctorDepartmentId = doctorDepartmentId;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public String getSickTime() {
        return sickTime;
    }

    public void setSickTime(String sickTime) {
        this.sickTime = sickTime;
    }

    public int getSickPeriod() {
        return sickPeriod;
    }

    public void setSickPeriod(int sickPeriod) {
        this.sickPeriod = sickPeriod;
    }

    public int getIsWithdraw() {
        return isWithdraw;
    }

    /**
     * Stored as a plain int in the NOT NULL is_withdraw column, so it cannot represent a missing
     * value.
     */
    public void setIsWithdraw(int isWithdraw) {
        this.isWithdraw = isWithdraw;
    }

    @Override
    public String toString() {
        // Lists every field for logging. recordId appears under the label id, which is the
        // property name the Dao's Id property uses for it.
        return "ConsultMessage{" +
                "id=" + recordId +
                ", messageId=" + messageId +
                ", consultId=" + consultId +
                ", messageDirect=" + messageDirect +
                ", consultType=" + consultType +
                ", messageType=" + messageType +
                ", contentType=" + contentType +
                ", messageContent='" + messageContent + '\'' +
                ", isRead=" + isRead +
                ", time=" + time +
                ", voiceDuration='" + voiceDuration + '\'' +
                ", sendState=" + sendState +
                ", doctorId=" + doctorId +
                ", doctorName='" + doctorName + '\'' +
                ", doctorAvatar='" + doctorAvatar + '\'' +
                ", doctorDepartmentId=" + doctorDepartmentId +
                ", imageList='" + imageList + '\'' +
                ", sickTime='" + sickTime + '\'' +
                ", sickPeriod=" + sickPeriod +
                ", is_withdraw=" + isWithdraw +
                '}';
    }
}
