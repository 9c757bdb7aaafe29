/*
 * Fetches a doctor's consult service details under command 262 and maps them into a DoctorInfo,
 * covering the quick and telephone services with their states, prices and service times alongside
 * the doctor's name, department, title and hospital. The id passed in is sent under doctor_id,
 * while the id stored in the result is taken from the reply.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.DoctorInfo;

public class DoctorInfoRequest extends Request {
	private int doctorId;
	
	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseDoctorInfo(buff);
	}

	public DoctorInfoRequest(Context context,int doctorId) {
		super(context);
		this.setCmdId(262);
		this.doctorId = doctorId;
	}
	
	@Override
	public int onPacket(PacketBuff buff) {
		buff.putInt("doctor_id", doctorId);
		return 0;
	}
	
	public DoctorInfo parseDoctorInfo(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
		DoctorInfo doctorInfo = new DoctorInfo();
		doctorInfo.setEmergencyState(buff.getInt("quick_state"));
		doctorInfo.setTelState(buff.getInt("tel_state"));
		
		// The numeric id is turned into a string by concatenation, so 42 becomes "42".
		doctorInfo.setDoctorId(buff.getInt("doctor_id")+"");
		doctorInfo.setHeadUrl(buff.getString("doctor_avatar"));
		doctorInfo.setDocName(buff.getString("doctor_name"));
		doctorInfo.setDocDepartment(buff.getString("doctor_dep"));
		doctorInfo.setDocTitle(buff.getString("doctor_title"));
		// The reply's doctor_addr key fills the hospital field.
		doctorInfo.setHospital(buff.getString("doctor_addr"));
		doctorInfo.setAddrLevel(buff.getString("doctor_addr_level"));

		doctorInfo.setEmergencyPrice(buff.getInt("quick_price"));
		doctorInfo.setTelPrice(buff.getInt("tel_price"));
		
		doctorInfo.setQuickServiceTime(buff.getInt("quick_service_time"));
		doctorInfo.setTelServiceTime(buff.getInt("tel_service_time"));
		
		return doctorInfo;
	}
}
