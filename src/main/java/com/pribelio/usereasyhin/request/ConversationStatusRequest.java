/*
 * Asks for the current conversation status with an empty request body. The reply is turned into a
 * ConversationStatus holding the "status" int and the "conversation_id" long, and the Context goes
 * straight to the base Request.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

public class ConversationStatusRequest extends Request{

    public ConversationStatusRequest(Context context) {
        super(context);
        setCmdId(393);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
        return parseConversationStatus(buff);
    }
    /**
     * Reads two top-level keys from the reply into a holder created fresh on each call, so results
     * are never shared between parses.
     */
    public ConversationStatus parseConversationStatus(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException{
        ConversationStatus conversationStatus = new ConversationStatus();
        conversationStatus.status = buff.getInt("status");
        conversationStatus.conversationId = buff.getLong("conversation_id");
        return conversationStatus;
    }
    /**
     * Plain public-field holder, filled only by parseConversationStatus, with no checks on the
     * status value.
     */
    public static class ConversationStatus{
        public int status;
        public long conversationId;
    }
}
