/*
 * Fetches the doctors of one emergency department and maps the reply's doctor_list array to Doctor
 * objects in reply order. Only the department id is sent, set through setDepartmentId before
 * packing; left unset it goes out as 0.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.Doctor;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取急救部医生列表请求
 */
public class GetEmergencyDoctorListRequest extends Request<List<Doctor>> {

    private int mDepartmentId;

    public GetEmergencyDoctorListRequest(Context context) {
        super(context);
        setCmdId(385);
    }

    public void setDepartmentId(int departmentId) {
        mDepartmentId = departmentId;
    }

    @Override
    public int onPacket(PacketBuff request) {
        request.putInt("department_id", mDepartmentId);
        return 0;
    }

    @Override
    public List<Doctor> parserResponse(PacketBuff response) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray doctorList = response.getEntityArray("doctor_list");
        List<Doctor> data = new ArrayList<Doctor>(doctorList.length());
        final int size = doctorList.length();
        for (int i = 0; i < size; ++i) {
            ProtocolEntity doctorEntity = doctorList.get(i);
            Doctor doctor = new Doctor();
            // Entries here use doctor_-prefixed keys throughout, so the uin, name and state come
            // from different keys than in GetDoctorListRequest.
            doctor.setUin(doctorEntity.getInt("doctor_uin"));
            doctor.setDepartmentId(doctorEntity.getInt("doctor_dep_id"));
            // The doctor_phone value is stored as the Doctor's user id, so readers of the user id
            // get a phone number for doctors from this list.
            doctor.setUserId(doctorEntity.getString("doctor_phone"));
            doctor.setName(doctorEntity.getString("doctor_name"));
            doctor.setTitle(doctorEntity.getString("doctor_title"));
            doctor.setAvatar(doctorEntity.getString("doctor_headimg"));
            doctor.setDesc(doctorEntity.getString("doctor_desc"));
            doctor.setDepartment(doctorEntity.getString("doctor_dep"));
            doctor.setAddress(doctorEntity.getString("doctor_addr"));
            doctor.setSpecialty(doctorEntity.getString("doctor_specialty"));
            doctor.setPraiseRate(doctorEntity.getString("doctor_praise_rate"));
            doctor.setState(doctorEntity.getInt("doctor_state"));
            // Only this list reads the emergency state per entry; the general list and the doctor
            // search leave it unset.
            doctor.setEmergencyState(doctorEntity.getInt("doctor_emergency_state"));
            data.add(doctor);
        }
        return data;
    }

}
