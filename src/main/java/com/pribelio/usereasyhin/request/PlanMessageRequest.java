/*
 * Sends a plan-consult message to a doctor under command 271. It parses the reply into a
 * MessageResult that holds the new message id, a count, a creation time and a message list read by
 * ProtocolParser.parsePlanMessages.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.PlanConsultMessage;

import java.util.List;

public class PlanMessageRequest extends Request {

    private int doctorId;
    private String msgContent;

    public PlanMessageRequest(Context context, int doctorId, String msgContent) {
        super(context);
        setCmdId(271);
        this.doctorId = doctorId;
        this.msgContent = msgContent;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putInt("doctor_id", doctorId);
        pb.putString("msg_content", msgContent);
        // Runs on every packing, so building the same request twice logs the message twice.
        LogUtils.d("msgContent-->"+msgContent);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(pb);
    }

    public MessageResult parseResult(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        // Reads msg_id, msg_cnt and create_time straight from the packet, then passes the same
        // packet to parsePlanMessages to build the list.
        MessageResult result = new MessageResult();
        result.msgId = pb.getLong("msg_id");
        result.msgCount = pb.getInt("msg_cnt");
        result.createTime = pb.getString("create_time");
        result.messages =ProtocolParser.parsePlanMessages(pb);
        return result;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing request to be constructed, as
     * parseResult provides.
     */
    public class MessageResult {
        public long msgId;
        public int msgCount;
        public String createTime;
        public List<PlanConsultMessage> messages;
    }
}
