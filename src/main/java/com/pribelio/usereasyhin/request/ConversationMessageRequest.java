/*
 * Sends one conversation message and parses the reply. The message is given to the constructor,
 * and onPacket copies its conversation id, type, voice duration and content into the packet.
 * parseResult hands the reply to ProtocolParser for both the returned message and any blocked
 * messages.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.database.ConversationMessage;

import java.util.List;

public class ConversationMessageRequest extends Request {


    /**
     * Pairs the message parsed from the reply with the list of blocked messages returned in the
     * same buffer.
     */
    public static class ConversationMessageResult {

        public ConversationMessage message;
        public List<ConversationMessage> blockedMessages;
    }

    private ConversationMessage message;

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(buff);
    }

    /**
     * message must be non-null, because onPacket reads every field from it.
     */
    public ConversationMessageRequest(ConversationMessage message) {
        // The EHApp instance serves as the context, so callers do not pass a Context.
        super(EHApp.getInstance());
        setCmdId(0x187);
        this.message = message;
    }

    @Override
    public int onPacket(PacketBuff buff) {

        buff.putLong("conversation_id", message.getConversationId());
        buff.putInt("message_type", message.getMessageType());

        buff.putLong("voice_duration", message.getVoiceDuration());
        buff.putString("message_content", message.getMessageContent());

        return 0;
    }

    public ConversationMessageResult parseResult(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        ConversationMessageResult result = new ConversationMessageResult();

        result.message = ProtocolParser.parseConversationMessage(buff);
        result.blockedMessages = ProtocolParser.parseConversationMessageList(buff);
        // A non-empty blocked list is only logged here; the result still carries that list for the
        // caller to act on.
        if (result.blockedMessages.size() > 0) {
            com.apkfuns.logutils.LogUtils.e("有阻塞消息");
        }

        return result;
    }


}
