/*
 * Holds a summary of one consultation conversation: the consult and doctor details, the latest
 * message, read and unread counters, a draft, and group and extension data. It is a Parcelable so
 * it can be passed between Android components. The large constructor sets most fields, but
 * startTime, endTime, status, doctorAdmissionsTime and doctorAdmissionsCountdown are not among its
 * parameters, so they are filled only by setters or by reading a Parcel. writeToParcel and the
 * Parcel constructor copy all fields in one fixed order that must stay identical on both sides.
 */
package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable conversation summary. It carries recordId and sendStatus through a Parcel, using -1
 * as the marker for null.
 */
public class Conversation implements Parcelable {

    /**
     * Boxed so it can be null. Both Parcel methods therefore translate null to and from a reserved
     * long instead of unboxing it directly.
     */
    private Long recordId;
    private long consultId;
    private long doctorId;
    private String doctorName;
    private int consultType;
    private int messageType;//消息类型
    private long time;
    private int unreadCount;
    private String lastMessage;
    private String doctorAvatar;
    private String title;
    private String doctorHospital;
    private String doctorDepartment;
    private long lastSendTime;
    private String draftContent;// 草稿内容
    private int unreadTotal;
    private int isTop;
    private String imageList;
    private String sickTime;//患病时间
    private int sickPeriod;//看病时间段

    private String messageContent;
    private String voiceDuration;

    private int isRead;
    private String extra;
    /**
     * Two send fields sit side by side: sendState is a plain int written to the Parcel as is,
     * while sendStatus below is boxed, may be null and needs the marker translation.
     */
    private int sendState;

    private Integer sendStatus;//消息状态

    private long startTime;
    private long endTime;

    private int isGroup;// 是否为群组

    private String remark;
    private long lastReadTime;//最后一次阅读时间

    private int isTopping;
    private String extraJson;//扩展属性json格式

    private String groupName;//名字
    private String sessionKey;
    // Reply fields kept in memory only: the server status, and the doctor's time limit and
    // remaining time to take the consult (seconds).
    private int status;
    private long doctorAdmissionsTime;
    private long doctorAdmissionsCountdown;

    public Conversation() {
    }

    /**
     * The parameter order differs from both the field order and the Parcel order; for example,
     * title comes right after time here. Many neighbouring parameters share a type, so a swapped
     * argument compiles without error and lands in the wrong field.
     */
    public Conversation(Long recordId, long consultId, long doctorId, String doctorName, int consultType, int messageType, long time, String title, int unreadTotal, int isTop, int isGroup, String remark, long lastReadTime, int unreadCount, String lastMessage, String doctorAvatar, String doctorHospital, String doctorDepartment, String draftContent, String imageList,String sickTime,int sickPeriod,String messageContent, String voiceDuration, int isRead, String extra, int sendState,long lastSendTime,Integer sendStatus,String extraJson,String groupName,String sessionKey,int isTopping) {
        this.recordId = recordId;
        this.consultId = consultId;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.consultType = consultType;
        this.messageType = messageType;
        this.time = time;
        this.title = title;
        this.unreadTotal = unreadTotal;
        this.isTop = isTop;
        this.isGroup = isGroup;
        this.remark = remark;
        this.lastReadTime = lastReadTime;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.doctorAvatar = doctorAvatar;
        this.doctorHospital = doctorHospital;
        this.doctorDepartment = doctorDepartment;
        this.draftContent = draftContent;
        this.imageList = imageList;
        this.sickTime = sickTime;
        this.sickPeriod = sickPeriod;
        this.messageContent = messageContent;
        this.voiceDuration = voiceDuration;
        this.isRead = isRead;
        this.extra = extra;
        this.sendState = sendState;
        this.lastSendTime = lastSendTime;
        this.sendStatus = sendStatus;
        this.extraJson = extraJson;
        this.groupName = groupName;
        this.sessionKey = sessionKey;
        this.isTopping = isTopping;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, with no names or tags in
     * between. A change on either side that is not mirrored on the other misreads every later
     * field.
     */
    protected Conversation(Parcel in) {
        // The value is read as a plain long and mapped back: -1 becomes null, and any other value
        // is boxed as is, so 17 gives recordId 17.
        long parcelRecordId = in.readLong();
        recordId = parcelRecordId == -1L ? null : parcelRecordId;
        consultId = in.readLong();
        doctorId = in.readLong();
        doctorName = in.readString();
        consultType = in.readInt();
        messageType = in.readInt();
        time = in.readLong();
        unreadCount = in.readInt();
        title = in.readString();
        unreadTotal = in.readInt();
        isTop = in.readInt();
        lastMessage = in.readString();
        doctorAvatar = in.readString();
        doctorHospital = in.readString();
        doctorDepartment = in.readString();
        draftContent = in.readString();
        imageList = in.readString();
        sickTime=in.readString();
        sickPeriod=in.readInt();
        messageContent = in.readString();
        voiceDuration = in.readString();
        lastSendTime = in.readLong();
        isRead = in.readInt();
        extra = in.readString();
        sendState = in.readInt();
        // Mirrors the recordId handling for an int: -1 restores a null sendStatus, and a value
        // such as 2 is boxed back to 2.
        int parcelSendStatus = in.readInt();
        sendStatus = parcelSendStatus == -1 ? null : parcelSendStatus;
        startTime = in.readLong();
        endTime = in.readLong();
        lastReadTime = in.readLong();
        remark = in.readString();
        isGroup = in.readInt();
        isTopping = in.readInt();
        extraJson = in.readString();
        groupName = in.readString();
        sessionKey = in.readString();
        // These three come last, matching the end of writeToParcel. Apart from their setters, this
        // is the only path that fills them.
        status = in.readInt();
        doctorAdmissionsTime = in.readLong();
        doctorAdmissionsCountdown = in.readLong();
    }

    /**
     * Android rebuilds Parcelable objects through this public static CREATOR field.
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }


    public Long getRecordId() {
        return recordId;
    }

    /**
     * null is allowed here. When parceled it is written as -1 and restored as null on the reading
     * side.
     */
    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public long getConsultId() {
        return consultId;
    }

    public void setConsultId(long consultId) {
        this.consultId = consultId;
    }

    public long getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getConsultType() {
        return consultType;
    }

    public void setConsultType(int consultType) {
        this.consultType = consultType;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public String getDoctorHospital() {
        return doctorHospital;
    }

    public void setDoctorHospital(String doctorHospital) {
        this.doctorHospital = doctorHospital;
    }

    public String getDoctorDepartment() {
        return doctorDepartment;
    }

    public void setDoctorDepartment(String doctorDepartment) {
        this.doctorDepartment = doctorDepartment;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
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

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    /**
     * null is allowed here. When parceled it is written as -1 and restored as null on the reading
     * side.
     */
    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getIsTopping() {
        return isTopping;
    }

    public void setIsTopping(int isTopping) {
        this.isTopping = isTopping;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // recordId.longValue() would throw on null, so null is written as -1 instead. For example,
        // null writes -1 and reads back as null, while 42 writes 42 and reads back as 42.
        dest.writeLong(recordId == null ? -1 : recordId.longValue());
        dest.writeLong(consultId);
        dest.writeLong(doctorId);
        dest.writeString(doctorName);
        dest.writeInt(consultType);
        dest.writeInt(messageType);
        dest.writeLong(time);
        dest.writeInt(unreadCount);
        dest.writeString(title);
        dest.writeInt(unreadTotal);
        dest.writeInt(isTop);
        dest.writeString(lastMessage);
        dest.writeString(doctorAvatar);
        dest.writeString(doctorHospital);
        dest.writeString(doctorDepartment);
        dest.writeString(draftContent);
        dest.writeString(imageList);
        dest.writeString(sickTime);
        dest.writeInt(sickPeriod);
        dest.writeString(messageContent);
        dest.writeString(voiceDuration);
        dest.writeLong(lastSendTime);
        dest.writeInt(isRead);
        dest.writeString(extra);
        dest.writeInt(sendState);
        // sendStatus is unboxed only when it is non-null. A null is written as -1, which the
        // Parcel constructor turns back into null.
        dest.writeInt(sendStatus == null ? -1 : sendStatus);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(lastReadTime);
        dest.writeString(remark);
        dest.writeInt(isGroup);
        dest.writeInt(isTopping);
        dest.writeString(extraJson);
        dest.writeString(groupName);
        dest.writeString(sessionKey);
        // Written last, in the same order the Parcel constructor reads them, after sessionKey.
        dest.writeInt(status);
        dest.writeLong(doctorAdmissionsTime);
        dest.writeLong(doctorAdmissionsCountdown);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDoctorAdmissionsTime() {
        return doctorAdmissionsTime;
    }

    public void setDoctorAdmissionsTime(long doctorAdmissionsTime) {
        this.doctorAdmissionsTime = doctorAdmissionsTime;
    }

    public long getDoctorAdmissionsCountdown() {
        return doctorAdmissionsCountdown;
    }

    /**
     * Holds whatever value is set. No code in this class decrements it over time.
     */
    public void setDoctorAdmissionsCountdown(long doctorAdmissionsCountdown) {
        this.doctorAdmissionsCountdown = doctorAdmissionsCountdown;
    }

}
