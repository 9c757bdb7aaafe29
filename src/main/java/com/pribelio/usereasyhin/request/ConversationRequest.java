/*
 * Fetches one conversation by id under command 396 and decodes the reply through
 * ProtocolParser.parseConversation.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.database.Conversation;

public class ConversationRequest extends Request {
	
	private long conversationId;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseConversation(buff);
	}
	
	public ConversationRequest(long conversationId){
		super(EHApp.getInstance());
		this.conversationId = conversationId;
		setCmdId(396);
	}

	@Override
	public int onPacket(PacketBuff buff) {
		// Written as a long under conversation_id; the field has no setter, so the value sent is
		// always the one given to the constructor.
		buff.putLong("conversation_id", conversationId);
		return 0;
	}
	
	public Conversation parseConversation(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
		return ProtocolParser.parseConversation(buff);
	}

}
