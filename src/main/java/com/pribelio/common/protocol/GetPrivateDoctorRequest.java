/*
 * Fetches the doctors linked to a user id and keeps only entries whose doctor_type is 1. setUserId
 * should be called before packing; a null id is skipped by putString, so no user_id key is sent.
 * parserResponse reads the same per-doctor price, availability and original-price keys as the
 * consultation list request, plus the summary. It returns the kept doctors in reply order.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.Doctor;

import java.util.ArrayList;
import java.util.List;

public class GetPrivateDoctorRequest extends Request<List<Doctor>> {

    public GetPrivateDoctorRequest(Context context) {
        super(context);
        setCmdId(304);
    }

    @Override
    public int onPacket(PacketBuff writer) {
        writer.putString("user_id",userId);
        return 0;
    }

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public List<Doctor> parserResponse(PacketBuff reader) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray array = reader.getEntityArray("doctor_list");
        // The capacity is the full array length, even though filtering may keep fewer entries.
        List<Doctor> doctors = new ArrayList<Doctor>(array.length());
        int size = array.length();
        for (int i = 0; i < size; i++){
            ProtocolEntity entity = array.get(i);
            Doctor doctor = new Doctor();
            doctor.setUin(entity.getInt("user_uin"));
            doctor.setDepartmentId(entity.getInt("doctor_dep_id"));
            doctor.setUserId(entity.getString("user_id"));
            doctor.setName(entity.getString("user_name"));
            doctor.setTitle(entity.getString("doctor_title"));
            doctor.setAvatar(entity.getString("doctor_headimg"));
            doctor.setSummary(entity.getString("doctor_summary"));
            doctor.setDesc(entity.getString("doctor_desc"));
            doctor.setDepartment(entity.getString("doctor_dep"));
            doctor.setAddress(entity.getString("doctor_addr"));
            doctor.setSpecialty(entity.getString("doctor_specialty"));
            doctor.setState(entity.getInt("state"));
            doctor.setScore(entity.getString("doctor_score"));
            doctor.setPlatformTitle(entity.getString("doctor_platform_title"));
            doctor.setOnlineState(entity.getInt("online_state"));
            doctor.setLeavePrice(entity.getInt("leave_price"));
            doctor.setEmePrice(entity.getInt("eme_price"));
            doctor.setPhonePrice(entity.getInt("phone_price"));
            doctor.setLeavePriceDetails(entity.getString("leave_price_details"));
            doctor.setEmePriceDetails(entity.getString("eme_price_details"));
            doctor.setPhonePriceDetails(entity.getString("phone_price_details"));
            doctor.setIsVisiable(entity.getInt("is_visiable"));
            doctor.setIsFull(entity.getInt("is_full"));
            doctor.setServerPermission(entity.getInt("server_permission"));
            doctor.setServerOnline(entity.getInt("server_online"));
            // original_mem_price again supplies the original emergency price.
            doctor.setPhoneOriginPrice(entity.getInt("original_phone_price"));
            doctor.setLeaveOriginPrice(entity.getInt("original_leave_price"));
            doctor.setEmeOriginPrice(entity.getInt("original_mem_price"));
            // Every entry is parsed into a Doctor, but only those with doctor_type 1 are added.
            // For entries of types 1, 2 and 1, the result holds two doctors, the first and third,
            // in that order. Entries of other types are dropped after all their fields have been
            // read.
            int type = entity.getInt("doctor_type");
            if (type == 1)
                doctors.add(doctor);
        }
        return doctors;
    }
}
