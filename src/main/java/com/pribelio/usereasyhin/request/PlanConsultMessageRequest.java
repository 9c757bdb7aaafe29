/*
 * Fetches plan consultation messages from a given message id, optionally for one doctor. The
 * reply's "msg_cnt" and the message list parsed by ProtocolParser.parsePlanMessages are stored in
 * a PlanConsultMessageResult.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.PlanConsultMessageResult;

/**
 * 图文问诊消息记录
 */
public class PlanConsultMessageRequest extends Request {
    private long msgId;
    private int doctorId;

    public PlanConsultMessageRequest(Context context, int doctorId, long msgId) {
        super(context);
        // The constructor picks the command id from doctorId, and onPacket adds doctor_id under
        // the same zero test, so the two checks must change together. doctorId 0 selects 267 and
        // sends only msg_id; doctorId 5 selects 268 and sends doctor_id 5 with msg_id.
        if (doctorId == 0)
            setCmdId(267);
        else
            setCmdId(268);
        this.doctorId = doctorId;
        this.msgId = msgId;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        if (doctorId != 0)
            buff.putInt("doctor_id", doctorId);
        buff.putLong("msg_id", msgId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseMessageResult(buff);
    }

    public PlanConsultMessageResult parseMessageResult(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        PlanConsultMessageResult result = new PlanConsultMessageResult();
        result.setMsgCnt(buff.getInt("msg_cnt"));
        result.setMsgList(ProtocolParser.parsePlanMessages(buff));
        return result;
    }
}
