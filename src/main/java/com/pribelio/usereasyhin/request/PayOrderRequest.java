/*
 * Fetches the order tied to a payment id under command 252 and returns it as an EHOrder decoded by
 * ProtocolParser.parseOrder. The pay id is fixed at construction and written as a string by
 * onPacket.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.EHOrder;

public class PayOrderRequest extends Request {
	
	private String payId;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseOrder(buff);
	}
	
	public PayOrderRequest(String payId){
		super(EHApp.getInstance());
		setCmdId(252);
		this.payId = payId;
	}

	@Override
	public int onPacket(PacketBuff buff) {
		buff.putString("pay_id", payId);
		return 0;
	}
	
	public EHOrder parseOrder(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
		return ProtocolParser.parseOrder(buff);
	}

}
