/*
 * Submits an answer to a sheet under command 283 and returns the server's ret code. The sheet id
 * goes out as a long and the answer as an int, both fixed at construction.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

public class SheetAnswerRequest extends Request {
	private long sheetId;
	private int answer;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseResult(buff);
	}

	public SheetAnswerRequest(Context context, long sheetId, int answer) {
		super(context);
		setCmdId(283);
		this.sheetId = sheetId;
		this.answer = answer;
	}

	@Override
	public int onPacket(PacketBuff buff) {
		buff.putLong("sheet_id", sheetId);
		buff.putInt("answer", answer);
		return 0;
	}
	/**
	 * Boxes the int ret into an Integer; only protocol decoding errors are declared.
	 */
	public Integer parseResult(PacketBuff buff)throws InvalidProtocolBufferException {
		return buff.getInt("ret");
	}

}
