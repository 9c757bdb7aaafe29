/*
 * Searches doctors by keyword, one page at a time, and maps the reply's doctor_list array to
 * Doctor objects in reply order. The keyword and page are set before packing and written by
 * onPacket. Each entry is read with the same keys as GetDoctorListRequest, so both produce Doctors
 * with the same fields filled.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.Doctor;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorRequest extends Request<List<Doctor>> {

    private String keyword;
    /**
     * Defaults to 0 when setPage_index is not called, whereas GetDoctorListRequest starts its page
     * at 1.
     */
    private int page_index;

    public SearchDoctorRequest(Context context) {
        super(context);
        setCmdId(371);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    @Override
    public int onPacket(PacketBuff request) {
        // A keyword that was never set is passed to putString as null.
        request.putString("keyword", keyword);
        request.putInt("page_index", page_index);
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
            doctor.setUin(doctorEntity.getInt("user_uin"));
            doctor.setDepartmentId(doctorEntity.getInt("doctor_dep_id"));
            doctor.setUserId(doctorEntity.getString("user_id"));
            doctor.setName(doctorEntity.getString("user_name"));
            doctor.setTitle(doctorEntity.getString("doctor_title"));
            doctor.setAvatar(doctorEntity.getString("doctor_headimg"));
            doctor.setDesc(doctorEntity.getString("doctor_desc"));
            doctor.setDepartment(doctorEntity.getString("doctor_dep"));
            doctor.setAddress(doctorEntity.getString("doctor_addr"));
            doctor.setSpecialty(doctorEntity.getString("doctor_specialty"));
            doctor.setPraiseRate(doctorEntity.getString("doctor_praise_rate"));
            // State comes from the state key; the emergency state is not read here.
            doctor.setState(doctorEntity.getInt("state"));
            data.add(doctor);
        }
        return data;
    }

}
