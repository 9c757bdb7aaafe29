package com.pribelio.common.protocol;

/**
 * One row of the chat table: a message to or from the talker chat_uid, seen by the user login_id.
 * ts is the local send time that ties the row to its upload and send request; is_send_ok is 0
 * pending, 1 sent and 2 failed.
 */
public class ChatMessage {
    private long msgId;
    private String chatUid;
    private int loginId;
    private int fromSelf;
    private int msgType;
    private String msgStr;
    private int isRead;
    private long timeStamp;
    private int isSendOk;

    public long getMsgId() {
        return msgId;
    }

    public String getChatUid() {
        return chatUid;
    }

    public void setChatUid(String chatUid) {
        this.chatUid = chatUid;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public int getFromSelf() {
        return fromSelf;
    }

    public void setFromSelf(int fromSelf) {
        this.fromSelf = fromSelf;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getIsSendOk() {
        return isSendOk;
    }

    public void setIsSendOk(int isSendOk) {
        this.isSendOk = isSendOk;
    }
}
