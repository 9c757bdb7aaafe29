/*
 * Fetches telephone-consultation messages under command 225 by sending a single message_id, set
 * through setMessageId before the packet is built. It parses message_list into TelConsultMessage
 * objects. parseTelConsultMessages has the same body as the one in TelConsultMessagesRequest, so
 * both requests return messages in the same form.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.TelConsultMessage;

import java.util.ArrayList;

public class TelConsultMessageByIdRequest extends Request {

    private long messageId;

    public TelConsultMessageByIdRequest(Context context) {
        super(context);
        this.setCmdId(225);
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putLong("message_id", messageId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseTelConsultMessages(in);
    }


    public ArrayList<TelConsultMessage> parseTelConsultMessages(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        ArrayList<TelConsultMessage> telConsultMessageList = new ArrayList<>();
        // If message_list itself cannot be read, the exception leaves the method. Only failures
        // inside a single element are caught below.
        ProtocolEntityArray messageEntityArray = in.getEntityArray("message_list");
        for (int i = 0; i < messageEntityArray.length(); i++) {
            // The try covers one element. When any of its field reads throws, that element is
            // dropped, the stack trace is printed and the loop moves on, so the list may hold
            // fewer messages than message_list. Example: with three elements where the second has
            // an unreadable field, the result holds the first and third.
            try {
                ProtocolEntity messageEntity = messageEntityArray.get(i);
                TelConsultMessage telConsultMessage = new TelConsultMessage();
                telConsultMessage.setMessageId(messageEntity.getLong("message_id"));
                telConsultMessage.setTelId(messageEntity.getLong("tel_id"));
                telConsultMessage.setSendTime(messageEntity.getLong("send_time"));
                telConsultMessage.setMessageType(messageEntity.getInt("message_type"));
                telConsultMessage.setContentType(messageEntity.getInt("content_type"));
                telConsultMessage.setMessageDirect(messageEntity.getInt("message_direct"));
                telConsultMessage.setVoiceDuration(messageEntity.getLong("voice_duration"));
                telConsultMessage.setMessageContent(messageEntity.getString("message_content"));
                telConsultMessageList.add(telConsultMessage);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return telConsultMessageList;
    }
}
