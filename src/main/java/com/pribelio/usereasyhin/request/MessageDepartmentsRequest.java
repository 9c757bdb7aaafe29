/*
 * Loads, under command 257, the departments offering message consults and returns one
 * MessageConsultDoctor per department. As in the emergency list, onPacket sends only the current
 * patient type from PatientTypeUtil. For each department the parser keeps its id, name,
 * description and online count, and reduces its nested doctor_list to just the avatar strings.
 */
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
		buff.putInt("patient_type", PatientTypeUtil.getPatientType());
		return 0;
	}

	public List<MessageConsultDoctor> parseMessageDepartments(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
		ProtocolEntityArray departmentEntities = buff.getEntityArray("department_list");
		List<MessageConsultDoctor> list = new ArrayList<MessageConsultDoctor>();
		for (int i = 0, len = departmentEntities.length(); i < len; i++) {
			ProtocolEntity item = departmentEntities.get(i);
			MessageConsultDoctor department = new MessageConsultDoctor();
			department.setDepartmentId(item.getInt("department_id"));
			department.setDepartmentDesc(item.getString("department_desc"));
			department.setDepartmentName(item.getString("department_name"));
			// online_count comes from the reply and is not computed from the doctor list.
			department.setOnlineCount(item.getInt("online_count"));

			ProtocolEntityArray doctorEntities = item.getEntityArray("doctor_list");
			// Only avatars are kept, in reply order, so a department with three doctors yields
			// three strings and an empty doctor_list yields an empty list.
			List<String> docAvator = new ArrayList<String>(doctorEntities.length());
			for (int j = 0, len2 = doctorEntities.length(); j < len2; j++) {
				ProtocolEntity doctorEntity = doctorEntities.get(j);
				docAvator.add(doctorEntity.getString("doctor_avatar"));
			}
			department.setDocAvatar(docAvator);
			list.add(department);
		}
		return list;
	}

}
