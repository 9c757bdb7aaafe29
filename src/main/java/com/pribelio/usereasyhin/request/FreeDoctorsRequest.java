/*
 * Requests, under command 237, a page of doctors offering free consults for a platform type, and
 * returns a FreeDoctors holding a doctor count and the doctors of that page. The platform type and
 * page index must be set before onPacket, which writes them as they stand; unset, both are sent as
 * 0. parseFreeDoctors reads doctor_cnt from the top level and maps each doctor_list entry into a
 * FreeDoctor.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.FreeDoctor;
import com.pribelio.usereasyhin.entity.FreeDoctors;

import java.util.ArrayList;
import java.util.List;

public class FreeDoctorsRequest extends Request {
	private int platformType;
	private int pageIndex;

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse,
			InvalidProtocolBufferException {
		return parseFreeDoctors(buff);
	}

	public FreeDoctorsRequest(Context context) {
		super(context);
		setCmdId(237);
	}

	public void setPlatformType(int platform_type) {
		this.platformType = platform_type;
	}

	public void setPageIndex(int page) {
		this.pageIndex = page;
	}

	@Override
	public int onPacket(PacketBuff buff) {
		buff.putInt("paltform_type", platformType);
		buff.putInt("page_index", pageIndex);
		return 0;
	}

	public FreeDoctors parseFreeDoctors(PacketBuff buff) throws ErrorResponse,
			InvalidProtocolBufferException {
		FreeDoctors freeDoctors = new FreeDoctors();
		// doctor_cnt is read on its own and is not derived from the length of doctor_list.
		freeDoctors.setDoctorCnt(buff.getInt("doctor_cnt"));

		List<FreeDoctor> doctorList = new ArrayList<FreeDoctor>();
		ProtocolEntityArray entityArray = buff.getEntityArray("doctor_list");
		int length = entityArray.length();
		for (int i = 0; i < length; i++) {
			ProtocolEntity item = entityArray.get(i);
			FreeDoctor freeDoctor = new FreeDoctor();
			freeDoctor.setDocName(item.getString("user_name"));
			// user_uin becomes the doc id and user_name the doc name, while the other fields use
			// doctor_* and other keys.
			freeDoctor.setDocId(item.getInt("user_uin"));
			freeDoctor.setDocDepId(item.getInt("doctor_dep_id"));
			freeDoctor.setDocDep(item.getString("doctor_dep"));
			freeDoctor.setDocHeadImg(item.getString("doctor_headimg"));
			freeDoctor.setDocSpecialty(item.getString("doctor_specialty"));
			freeDoctor.setDocScore(item.getString("doctor_score"));
			freeDoctor.setDocRate(item.getString("doctor_rate"));
			freeDoctor.setDocAddress(item.getString("doctor_addr"));
			freeDoctor.setDocPlatformTitle(item
					.getString("doctor_platform_title"));
			freeDoctor.setDocTitle(item.getString("doctor_title"));
			// Total and remaining free consults are kept separately, so a doctor offering 5 with 3
			// used reads as 5 and 2.
			freeDoctor.setFreeNum(item.getInt("imgtxt_free_num"));
			freeDoctor.setRestFreeNum(item.getInt("imgtxt_free_rest_num"));
			freeDoctor.setHospitalLevel(item.getString("hospital_level"));
			
			doctorList.add(freeDoctor);
		}

		freeDoctors.setDoctorList(doctorList);
		return freeDoctors;
	}

}
