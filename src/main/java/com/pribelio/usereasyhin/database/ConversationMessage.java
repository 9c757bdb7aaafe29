/*
 * Holds one stored chat message and lets it move between Android components as a Parcelable. The
 * eleven fields mirror the columns that ConversationMessageDao reads and writes, and the full
 * constructor is the one its readEntity calls in column order. writeToParcel and the Parcel
 * constructor flatten and rebuild the same fields in one fixed order. id, sendState and
 * messageContent are the only fields that can be null.
 */
package com.pribelio.usereasyhin.database;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationMessage implements Parcelable {

  /**
   * Null until the row is inserted; ConversationMessageDao then sets it from the new row id.
   */
  private Long id;
  private long conversationId;
  private long messageId;
  private long sendTime;
  private int messageType;
  private int contentType;
  private int messageDirect;
  private long voiceDuration;
  private String messageContent;
  /**
   * Boxed so it can be null, matching the nullable send_state column.
   */
  private Integer sendState;
  private int isClick;

  /**
   * Leaves id, sendState and messageContent null and every primitive field at 0.
   */
  public ConversationMessage() {
  }

  /**
   * The argument order matches the DAO's column ordinals 0 to 10, which is how readEntity fills
   * the object positionally.
   */
  public ConversationMessage(Long id, long conversationId, long messageId, long sendTime, int messageType, int contentType, int messageDirect, long voiceDuration, String messageContent, Integer sendState, int isClick) {
    this.id = id;
    this.conversationId = conversationId;
    this.messageId = messageId;
    this.sendTime = sendTime;
    this.messageType = messageType;
    this.contentType = contentType;
    this.messageDirect = messageDirect;
    this.voiceDuration = voiceDuration;
    this.messageContent = messageContent;
    this.sendState = sendState;
    this.isClick = isClick;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
   * names, so reordering either side shifts every later value.
   */
  protected ConversationMessage(Parcel in) {
    // -1 marks a null id / send state
    long readId = in.readLong();
    // For example, a written -1 becomes null and a written 7 becomes Long 7; an actual id of -1
    // also comes back as null.
    this.id = readId == -1L ? null : Long.valueOf(readId);
    this.conversationId = in.readLong();
    this.messageId = in.readLong();
    this.sendTime = in.readLong();
    this.messageType = in.readInt();
    this.contentType = in.readInt();
    this.messageDirect = in.readInt();
    this.voiceDuration = in.readLong();
    // readString returns null when writeString was given null, so a null messageContent survives
    // the round trip.
    this.messageContent = in.readString();
    int readSendState = in.readInt();
    this.sendState = readSendState != -1 ? Integer.valueOf(readSendState) : null;
    this.isClick = in.readInt();
  }

  /**
   * Parcelable requires this static CREATOR. createFromParcel delegates to the Parcel constructor,
   * and newArray allocates an empty array of the given size.
   */
  public static final Parcelable.Creator<ConversationMessage> CREATOR = new Parcelable.Creator<ConversationMessage>() {
    public ConversationMessage createFromParcel(Parcel source) {
      return new ConversationMessage(source);
    }

    public ConversationMessage[] newArray(int size) {
      return new ConversationMessage[size];
    }
  };

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public long getConversationId() {
    return conversationId;
  }

  public void setConversationId(long conversationId) {
    this.conversationId = conversationId;
  }

  public long getMessageId() {
    return messageId;
  }

  public void setMessageId(long messageId) {
    this.messageId = messageId;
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

  public Integer getSendState() {
    return sendState;
  }

  public void setSendState(Integer sendState) {
    this.sendState = sendState;
  }

  public int getIsClick() {
    return isClick;
  }

  public void setIsClick(int isClick) {
    this.isClick = isClick;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written into the parcel.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A null id or sendState is written as -1, so each slot stays a plain long or int that the
    // reader can turn back into null.
    dest.writeLong(this.id == null ? -1L : this.id.longValue());
    dest.writeLong(this.conversationId);
    dest.writeLong(this.messageId);
    dest.writeLong(this.sendTime);
    dest.writeInt(this.messageType);
    dest.writeInt(this.contentType);
    dest.writeInt(this.messageDirect);
    dest.writeLong(this.voiceDuration);
    dest.writeString(this.messageContent);
    dest.writeInt(this.sendState == null ? -1 : this.sendState);
    dest.writeInt(this.isClick);
  }

  @Override
  public String toString() {
    // messageContent is printed inside single quotes, so a null shows as 'null' and an empty
    // string as ''.
    return "ConversationMessage{" +
            "id=" + id +
            ", conversationId=" + conversationId +
            ", messageId=" + messageId +
            ", sendTime=" + sendTime +
            ", messageType=" + messageType +
            ", contentType=" + contentType +
            ", messageDirect=" + messageDirect +
            ", voiceDuration=" + voiceDuration +
            ", messageContent='" + messageContent + '\'' +
            ", sendState=" + sendState +
            ", isClick=" + isClick +
            '}';
  }
}
