/*
 * Queries, under command 261, the dial status of an order and returns whether a prompt should be
 * shown plus its text as a DialStatusEntity. The order id is given at construction and written as
 * a string by onPacket.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.DialStatusEntity;

public class DialStatusRequest extends Request {
	
	private String orderId;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseDialStatus(buff);
	}

	public DialStatusRequest(String orderId) {
		super(EHApp.getInstance());
		this.orderId = orderId;
		setCmdId(261);
	}
	
	@Override
	public int onPacket(PacketBuff buff) {
		buff.putString("order_id", orderId);
		return 0;
	}

	public DialStatusEntity parseDialStatus(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
		DialStatusEntity statusEntity = new DialStatusEntity();
		// is_prompt is kept as the int the server sends; it is not converted to a boolean here.
		statusEntity.setNeedPrompt(buff.getInt("is_prompt"));
		statusEntity.setPrompt(buff.getString("prompt_content"));
		return statusEntity;
	}
}
