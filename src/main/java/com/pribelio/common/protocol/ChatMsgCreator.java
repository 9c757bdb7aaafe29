/*
 * Rebuilds a chat message from a Parcel one field at a time, so ChatMsg instances can travel
 * through Android's Parcelable mechanism.
 */
package com.pribelio.common.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a {@link ChatMsgFetchRequest.ChatMsg} back in the order its writeToParcel writes it.
 */
class ChatMsgCreator implements Parcelable.Creator<ChatMsgFetchRequest.ChatMsg> {

    @Override
    public ChatMsgFetchRequest.ChatMsg createFromParcel(Parcel parcel) {
        ChatMsgFetchRequest.ChatMsg msg = new ChatMsgFetchRequest.ChatMsg();
        msg.sheet_id = parcel.readLong();
        msg.id = parcel.readLong();
        msg.type = parcel.readInt();
        msg.content = parcel.readString();
        msg.direct = parcel.readInt();
        msg.createTime = parcel.readString();
        msg.voiceDuration = parcel.readString();
        msg.doctorName = parcel.readString();
        msg.doctorId = parcel.readInt();
        msg.doctorPhotoUrl = parcel.readString();
        msg.dep_id = parcel.readInt();
        return msg;
    }

    @Override
    public ChatMsgFetchRequest.ChatMsg[] newArray(int size) {
        return new ChatMsgFetchRequest.ChatMsg[size];
    }
}
