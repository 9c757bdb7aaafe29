/*
 * Requests one page of doctors filtered by city and department, and maps each entry of the reply's
 * doctor_list array to a Doctor. Setters fill the filter, page, type and sort fields, and onPacket
 * writes all five under fixed keys. parserResponse then builds the list in reply order. Any field
 * left unset goes out as 0, except the page, which starts at 1.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.Doctor;

import java.util.ArrayList;
import java.util.List;

public class GetDoctorListRequest extends Request<List<Doctor>> {

    private int mCityId;
    private int mDepartmentId;
    /**
     * Starts at 1, so the first page is requested when setPageIndex is never called.
     * SearchDoctorRequest starts its page at 0 instead.
     */
    private int mPageIndex = 1;
    /**
     * The patient type (mother or baby) of the list, and the sort order; both 0 unless set.
     */
    private int mRequestType;
    private int mSortType;

    public GetDoctorListRequest(Context context) {
        super(context);
        setCmdId(380);

    }

    public void setDepartmentId(int departmentId) {
        mDepartmentId = departmentId;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public void setCityId(int cityId) {
        mCityId = cityId;
    }

    public void setRequestType(int requestType) {
        mRequestType = requestType;
    }

    public void setSortType(int sortType) {
        mSortType = sortType;
    }

    @Override
    public int onPacket(PacketBuff request) {
        request.putInt("department_id", mDepartmentId);
        request.putInt("city_id", mCityId);
        request.putInt("page_index", mPageIndex);
        request.putInt("patient_type", mRequestType);
        request.putInt("sort_type", mSortType);
        return 0;
    }

    @Override
    public List<Doctor> parserResponse(PacketBuff response) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray doctorList = response.getEntityArray("doctor_list");
        // Presized to the entry count; an empty doctor_list yields an empty list.
        List<Doctor> data = new ArrayList<Doctor>(doctorList.length());
        final int size = doctorList.length();
        for (int i = 0; i < size; ++i) {
            ProtocolEntity doctorEntity = doctorList.get(i);
            Doctor doctor = new Doctor();
            // Entries here use user_-prefixed keys for uin, id and name, while the emergency list
            // reads doctor_uin, doctor_phone and doctor_name. Department, title and the rest share
            // the doctor_ prefix in both.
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
            doctor.setState(doctorEntity.getInt("state"));
            data.add(doctor);
        }
        return data;
    }

}
