package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.MessageConsultDoctor;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists departments for message consult, scoped by patient type; each department carries an online
 * count and doctor avatars only.
 */
public class MessageDepartmentsRequest extends Request {

	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseMessageDepartments(buff);
	}

	public MessageDepartmentsRequest(Context context) {
		super(context);
		setCmdId(257);
	}

	@Override
	public int onPacket(PacketBuff buff) {
		// Patient type is read when the packet is built.
		buff.putInt("patient_type", PatientTypeUtil.getPatientType());
		return 0;
	}

	public List<MessageConsultDoctor> parseMessageDepartments(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
		ProtocolEntityArray nd_list = buff.getEntityArray("department_list");
		List<MessageConsultDoctor> list = new ArrayList<MessageConsultDoctor>();
		for (int i = 0, len = nd_list.length(); i < len; i++) {
			ProtocolEntity item = nd_list.get(i);
			MessageConsultDoctor ecd = new MessageConsultDoctor();
			ecd.setDepartmentId(item.getInt("department_id"));
			ecd.setDepartmentDesc(item.getString("department_desc"));
			ecd.setDepartmentName(item.getString("department_name"));
			ecd.setOnlineCount(item.getInt("online_count"));

			ProtocolEntityArray pd_list = item.getEntityArray("doctor_list");
			// Only avatar strings are kept per doctor, in reply order; an empty doctor_list gives
			// an empty, non-null list.
			List<String> docAvator = new ArrayList<String>(pd_list.length());
			for (int j = 0, len2 = pd_list.length(); j < len2; j++) {
				ProtocolEntity e = pd_list.get(j);
				docAvator.add(e.getString("doctor_avatar"));
			}
			ecd.setDocAvatar(docAvator);
			list.add(ecd);
		}
		return list;
	}

}
