/*
 * Loads, under command 258, the departments offering emergency consults together with each
 * department's doctors, and returns one EmergencyConsultDoctor per department. onPacket sends only
 * the patient type read from PatientTypeUtil when the packet is built, so each packet carries the
 * value current at that time. Parsing is a two-level walk: the outer loop over department_list
 * fills department fields, and the inner loop over each department's own doctor_list builds its
 * Doctor entries.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.EmergencyConsultDoctor;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class EmergencyDepartmentsRequest extends Request {


	@Override
	public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		return parseEmergencyDepartments(buff);
	}

	public EmergencyDepartmentsRequest(Context context) {
		super(context);
		setCmdId(258);
	}
	@Override
	public int onPacket(PacketBuff buff) {
		buff.putInt("patient_type", PatientTypeUtil.getPatientType());
		return 0;
	}
	
	public List<EmergencyConsultDoctor> parseEmergencyDepartments(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
		ProtocolEntityArray departmentEntities = buff.getEntityArray("department_list");
		// Sized to the department count, since exactly one entry is added per department.
		List<EmergencyConsultDoctor> list = new ArrayList<EmergencyConsultDoctor>(
				departmentEntities.length());
		for (int i = 0, len = departmentEntities.length(); i < len; i++) {
			ProtocolEntity item = departmentEntities.get(i);
			EmergencyConsultDoctor ecd = new EmergencyConsultDoctor();
			ecd.setDepartmentId(item.getInt("department_id"));
			ecd.setDepartmentDesc(item.getString("department_desc"));
			ecd.setDepartmentName(item.getString("department_name"));

			ProtocolEntityArray doctorEntities = item.getEntityArray("doctor_list");
			List<Doctor> doctors = new ArrayList<Doctor>(doctorEntities.length());
			for (int j = 0, len2 = doctorEntities.length(); j < len2; j++) {
				ProtocolEntity doctorEntity = doctorEntities.get(j);
				Doctor doctor = new Doctor();
				doctor.setAvatar(doctorEntity.getString("doctor_avatar"));
				doctor.setTitle(doctorEntity.getString("doctor_title"));
				doctor.setName(doctorEntity.getString("doctor_name"));
				// The doctor's uin is taken from doctor_id in this reply.
				doctor.setUin(doctorEntity.getInt("doctor_id"));
				doctor.setOnlineState(doctorEntity.getInt("online_state"));
				doctors.add(doctor);
			}
			ecd.setDoctors(doctors);
			// myDoctors is not in the reply; it is always set to a new empty list here.
			ecd.setMyDoctors(new ArrayList<Doctor>());
			list.add(ecd);
		}
		return list;
	}
}
