/*
 * Loads messages of one conversation under command 395, sending the conversation id and a minimum
 * message id as longs. Parsing of the reply is delegated to
 * ProtocolParser.parseConversationMessageList. Both ids are set once in the constructor and no
 * setters exist, so fetching from a different minMessageId needs a new request. The Context is
 * taken from EHApp.getInstance().
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.database.ConversationMessage;

import java.util.List;

public class ConversationMessagesRequest extends Request{

    private long conversationId;
    private long minMessageId;

    public ConversationMessagesRequest(long conversationId, long minMessageId) {
        super(EHApp.getInstance());
        this.setCmdId(395);
        this.conversationId = conversationId;
        this.minMessageId = minMessageId;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putLong("conversation_id", this.conversationId);
        out.putLong("min_message_id", this.minMessageId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseConversationMessages(in);
    }

    public List<ConversationMessage> parseConversationMessages(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return ProtocolParser.parseConversationMessageList(in);
    }
}
