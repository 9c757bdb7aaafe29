/*
 * Pulls consultation messages for a user under command 357, starting from a message id. Each entry
 * of the reply's msg_list becomes a ConsultMessage. Its content is decoded from UTF-8 bytes, its
 * time and voice length are converted by Tools, and its other fields are copied as read. An entry
 * that throws InvalidProtocolBufferException is skipped, and the rest are still returned.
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

/**
 * 获取消息列表
 */
public class ConsultMessageListRequest extends Request{

    private String userId;
    /**
     * Sent as msg_id; it stays 0 when setMsgId is never called.
     */
    private long msgId;

    public ConsultMessageListRequest(Context context) {
        super(context);

        setCmdId(357);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putString("user_id", userId);
        output.putLong("msg_id", msgId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseMessages(input);
    }

    public ArrayList<ConsultMessage> parseMessages(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException{

        ArrayList<ConsultMessage> msgTotal = new ArrayList<>();
        ProtocolEntityArray entities = input.getEntityArray("msg_list");
        int count = entities.length();
        for (int i = 0; i < count; i++) {
            // This debug log sits inside the loop, so it prints the same count once per entry.
            LogUtils.debug("xu", "parserResponse---count:" + count);

            // Each entry has its own try, so a malformed entry at index 2 drops only that message;
            // entries 0, 1 and 3 are still added.
            try {
                ProtocolEntity entity = entities.get(i);

                ConsultMessage msg = new ConsultMessage();
                msg.setConsultId(entity.getLong("sheet_id"));
                msg.setMessageId(entity.getLong("msg_id"));
                msg.setMessageType(entity.getInt("msg_type"));
                msg.setContentType(entity.getInt("content_type"));
                msg.setIsWithdraw(entity.getInt("is_withdraw"));
                // UTF-8 is a charset every Java platform must support, so the empty-content
                // fallback below only applies in principle.
                try {
                    String content = "";
                    content = new String(entity.getBytes("msg_content"), "UTF-8"); //消息内容
                    msg.setMessageContent(content);
                    LogUtils.debug("xu", "获取消息--357---is_withdraw:" + entity.getInt("is_withdraw") + "-----msgid:" + entity.getLong("msg_id") + ",,,MessageContent:" + content + "----msgtype/contentType:" + entity.getInt("msg_type") + "///" + entity.getInt("content_type"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    msg.setMessageContent("");
                }

                msg.setMessageDirect(entity.getInt("msg_direct"));
                // create_time is passed through Tools.getMsgTime before storing, so the message
                // time is not the raw server string.
                msg.setTime(Tools.getMsgTime(entity.getString("create_time")));
                msg.setDoctorName(entity.getString("doctor_name")); //医生名字
                msg.setDoctorAvatar(entity.getString("doctor_headimg"));
                msg.setDoctorId(entity.getInt("doctor_id"));
                // voice_duration is read as a long and stored as the string
                // Tools.voiceTimeConvertStr returns.
                msg.setVoiceDuration(Tools.voiceTimeConvertStr(entity.getLong("voice_duration")));

                // A message is added only after all its fields are read; an exception midway
                // leaves it out entirely.
                msgTotal.add(msg);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }
        // The list is never null, and it is empty when msg_list has no readable entries.
        return msgTotal;
    }
}
