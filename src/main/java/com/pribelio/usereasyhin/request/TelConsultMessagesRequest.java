/*
 * Fetches the messages of one telephone consultation under command 226, sending tel_id and
 * min_message_id as longs, and parses message_list into TelConsultMessage objects. Both ids come
 * from setters that must run before the packet is built, and an unset id goes out as 0. Parsing
 * matches TelConsultMessageByIdRequest field for field.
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

public class TelConsultMessagesRequest extends Request {

    private long telId;
    private long minMessageId;

    public TelConsultMessagesRequest(Context context) {
        super(context);
        this.setCmdId(226);
    }

    public void setTelId(long telId) {
        this.telId = telId;
    }

    public void setMinMessageId(long minMessageId) {
        this.minMessageId = minMessageId;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putLong("tel_id", telId);
        out.putLong("min_message_id", minMessageId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseTelConsultMessages(in);
    }


    public ArrayList<TelConsultMessage> parseTelConsultMessages(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        ArrayList<TelConsultMessage> telConsultMessageList = new ArrayList<>();
        ProtocolEntityArray messageEntityArray = in.getEntityArray("message_list");
        // A failing element is skipped after its stack trace is printed rather than failing the
        // whole reply. The returned list keeps the order of the readable elements and may be
        // shorter than the array. A failure reading message_list itself still propagates.
        for (int i = 0; i < messageEntityArray.length(); i++) {
            try {
                ProtocolEntity messageEntity = messageEntityArray.get(i);
                TelConsultMessage telConsultMessage = new TelConsultMessage();
                // message_id, tel_id, send_time and voice_duration are read as longs, the type and
                // direction fields as ints, and the content as a string. An element is added only
                // after all eight reads succeed.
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
