/*
 * Requests, under command 397, the conversations changed since a given time for one consulter, and
 * returns them decoded by ProtocolParser.parseConversationList. All four values are fixed by the
 * constructor and written by onPacket, and both packing and parsing also emit a debug log tagged
 * dev.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.utils.LogUtils;

import java.util.List;

public class ConversationUpdateRequest extends Request {
	
	private long updateTime;
	private int updateType;
	private int consulterType;
	private int consulterId;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseConversations(buff);
	}

	/**
	 * Parameter order is consulterId before consulterType, the reverse of the field declarations,
	 * so callers must pass the id third and the type fourth.
	 */
	public ConversationUpdateRequest(long updateTime, int updateType,int consulterId, int consulterType) {
		super(EHApp.getInstance());
		setCmdId(397);
		this.updateTime = updateTime;
		this.updateType = updateType;
		this.consulterType = consulterType;
		this.consulterId = consulterId;
		
	}

	@Override
	public int onPacket(PacketBuff buff) {
		buff.putLong("update_time", updateTime);
		buff.putInt("update_type", updateType);
		buff.putInt("consulter_id", consulterId);
		buff.putInt("consulter_type", consulterType);
		LogUtils.debug("dev", "onPacket-----------");
		return 0;
	}

	
	public List<Conversation> parseConversations(PacketBuff buff)
			throws ErrorResponse, InvalidProtocolBufferException {
		LogUtils.debug("dev", "parserResponse---------------------");
		return ProtocolParser.parseConversationList(buff);
	}

}
