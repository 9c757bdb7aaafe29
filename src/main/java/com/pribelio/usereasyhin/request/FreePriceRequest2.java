/*
 * Looks up a doctor's free-price information under command 436 and returns it as a FreePrice
 * holding a price and a price mark. The doctor id and the fromDoctorPage value are fixed at
 * construction and written as ints by onPacket.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.FreePrice;

public class FreePriceRequest2 extends Request {

	private int doctorId;
	private int fromDoctorPage;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseFreePrice(buff);
	}

	public FreePriceRequest2(int doctorId, int fromDoctorPage) {
		super(EHApp.getInstance());
		setCmdId(436);
		this.doctorId = doctorId;
		this.fromDoctorPage = fromDoctorPage;
	}

	@Override
	public int onPacket(PacketBuff buff) {
		buff.putInt("doctor_id", doctorId);
		// fromDoctorPage is sent as the given int, with no conversion.
		buff.putInt("from_doctor_page", fromDoctorPage);
		return 0;
	}

	public FreePrice parseFreePrice(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
		FreePrice freePrice = new FreePrice();
		freePrice.setPrice(buff.getInt("doctor_free_price"));
		freePrice.setPriceMark(buff.getInt("price_mark"));
		return freePrice;
	}
}
