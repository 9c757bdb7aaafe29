/*
 * Holds one TEL_CONSULT_MESSAGE row as plain fields with getters and setters; TelConsultMessageDao
 * builds it through the full constructor or the setters when reading, and uses the getters when
 * writing.
 */
package com.pribelio.usereasyhin.database;

/**
 * A message of a phone consult (commands 225, 226), kept in TEL_CONSULT_MESSAGE.
 */
public class TelConsultMessage {

    /**
     * This is the row key, null until the object is inserted, after which TelConsultMessageDao
     * sets it to the new row id.
     */
    private Long id;
    private long messageId;
    /**
     * Stored in tel_id, the same column name TEL_CONSULT uses for its telId.
     */
    private long telId;
    private long sendTime;
    private int messageType;
    private int contentType;
    private int messageDirect;
    private long voiceDuration;
    /**
     * This is the only String field, and the only value besides id that may be NULL in the table.
     */
    private String messageContent;

    /**
     * Leaves id and messageContent null and every number 0.
     */
    public TelConsultMessage() {
    }

    /**
     * The parameters follow the column order of TEL_CONSULT_MESSAGE, which is the order
     * TelConsultMessageDao.readEntity passes them in.
     */
    public TelConsultMessage(Long id, long messageId, long telId, long sendTime, int messageType, int contentType, int messageDirect, long voiceDuration, String messageContent) {
        this.id = id;
        this.messageId = messageId;
        this.telId = telId;
        this.sendTime = sendTime;
        this.messageType = messageType;
        this.contentType = contentType;
        this.messageDirect = messageDirect;
        this.voiceDuration = voiceDuration;
        this.messageContent = messageContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getTelId() {
        return telId;
    }

    public void setTelId(long telId) {
        this.telId = telId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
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

    public int getMessageDirect() {
        return messageDirect;
    }

    public void setMessageDirect(int messageDirect) {
        this.messageDirect = messageDirect;
    }

    public long getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

}
