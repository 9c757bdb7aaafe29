/*
 * Fetches one conversation's details under command 398. The request sends the conversation id and
 * the doctor uin given at construction. ProtocolParser.parseConversation builds the Conversation
 * from the reply, and it is logged and returned.
 */
package com.pribelio.usereasyhin.request;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.database.Conversation;

/**
 * 根据会话ID,获取该会话信息
 *
 */
public class ConversationRequest3 extends Request {

     /**
      * Sent as a long under conversation_id; it is fixed at construction because there is no
      * setter.
      */
     private long conversationId;
    private int doctorUin;

    public ConversationRequest3(long conversationId, int doctorUin) {
        super(EHApp.getInstance());
        setCmdId(398);

        this.conversationId = conversationId;
        this.doctorUin = doctorUin;

    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putLong("conversation_id", this.conversationId);
        // The doctor uin is sent as an int, while the conversation id is a long.
        output.putInt("doctor_uin", this.doctorUin);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseConversation(input);
    }

    /**
     * Field reading is delegated to ProtocolParser.parseConversation. Its result is
     * returned unchanged after the LogUtils.e call on its id.
     */
    public Conversation parseConversation(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException{

        Conversation conversation = ProtocolParser.parseConversation(input);
        // Logs the consult id of the parsed result; this does not change the Conversation.
        LogUtils.e(Long.valueOf(conversation.getConsultId()));

        return conversation;
    }
}
