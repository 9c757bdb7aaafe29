/*
 * Builds the request with command id 369 that pulls consult history for one sheet, sending a
 * message-id cursor and the sheet id, then turns the returned msg_list into ConsultMessage
 * objects. Callers set the cursor and sheet before the packet is written, because onPacket reads
 * both fields at that moment; parserResponse simply hands the buffer to parseMessages.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ConsultHistoryRequest extends Request {

    /**
     * Cursor sent as msg_id; it stays 0 unless setMsgId is called, since only the setter maps 0 to
     * Long.MAX_VALUE.
     */
    private long msgId;
    /**
     * Sent as sheet_id; 0 if setSheetId is never called.
     */
    private long sheetId;

    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseMessages(packetBuff);
    }

    public ConsultHistoryRequest(Context context) {
        super(context);
        setCmdId(369);
    }

    public void setMsgId(long msgId) {
        // 0 表示从最新一条开始拉取
        if(msgId == 0){
            // Long.MAX_VALUE is the largest long, so a cursor of this value sits above every real
            // message id; any other value, negatives included, is passed through unchanged.
            this.msgId = Long.MAX_VALUE;
        }else{
            this.msgId = msgId;
        }

    }

    public void setSheetId(long sheetId) {
        this.sheetId = sheetId;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putLong("msg_id", msgId);
        packetBuff.putLong("sheet_id", sheetId);
        return 0;
    }

    /**
     * Walks msg_list in response order and copies each entry into a new ConsultMessage; an empty
     * array yields an empty list, and a field read that throws leaves the loop, so no partial list
     * is returned.
     */
    public ArrayList<ConsultMessage> parseMessages(PacketBuff packetBuff) throws ErrorResponse,
            InvalidProtocolBufferException {
        ArrayList<ConsultMessage> msgList = new ArrayList<>();
        ProtocolEntityArray entityArray = packetBuff.getEntityArray("msg_list");
        int length = entityArray.length();
        for(int i = 0; i < length; i ++) {
            ProtocolEntity entity = entityArray.get(i);
            ConsultMessage message = new ConsultMessage();
            message.setConsultId(entity.getLong("sheet_id"));
            message.setMessageId(entity.getLong("msg_id"));
            message.setMessageType(entity.getInt("msg_type"));
            message.setContentType(entity.getInt("content_type"));
            try {
                // msg_content arrives as raw bytes and is decoded as UTF-8; if decoding is
                // refused, the content becomes an empty string instead of failing the whole page.
                message.setMessageContent(new String(entity.getBytes("msg_content"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                message.setMessageContent("");
            }
            message.setMessageDirect(entity.getInt("msg_direct"));
            // create_time is a string converted by Tools.getMsgTime, while voice_duration below is
            // a long turned into display text by Tools.voiceTimeConvertStr.
            message.setTime(Tools.getMsgTime(entity.getString("create_time")));
            message.setDoctorName(entity.getString("doctor_name"));
            message.setDoctorAvatar(entity.getString("doctor_headimg"));
            message.setDoctorId(entity.getInt("doctor_id"));
            message.setVoiceDuration(Tools.voiceTimeConvertStr(entity.getLong("voice_duration")));
            message.setIsWithdraw(entity.getInt("is_withdraw"));
            LogUtils.debug("dev", "369--拉历史---is_withdraw:"+entity.getInt("is_withdraw")+"---msg_id:"
                    +entity.getLong("msg_id")+",,,contentType:"+entity.getInt("content_type"));
            msgList.add(message);
        }
        return msgList;
    }
}
