/*
 * Requests, under command 392, the conversation messages tied to one message id and returns them
 * as a list of ConversationMessage. The id is fixed at construction and written as a long by
 * onPacket, and decoding of the reply is delegated entirely to
 * ProtocolParser.parseConversationMessageList.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.database.ConversationMessage;

import java.util.List;

public class ConversationMessagesRequest2 extends Request {
	private long messageId;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseMessages(buff);
	}

	public ConversationMessagesRequest2(long messageId) {
		// Takes its context from EHApp.getInstance(), so callers pass no Context.
		super(EHApp.getInstance());
		setCmdId(392);
		this.messageId = messageId;
	}

	@Override
	public int onPacket(PacketBuff buff) {
		buff.putLong("message_id", messageId);
		return 0;
	}

	public List<ConversationMessage> parseMessages(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return ProtocolParser.parseConversationMessageList(buff);
	}

}
