/*
 * Fetches the doctors for a user's consultation list and turns each entry of the reply into a
 * Doctor. setUserId should be called before packing. Otherwise the null id reaches putString,
 * which skips it, so no user_id key is sent. parserResponse walks the doctor_list array in order
 * and copies each entry's fields into a new Doctor. The result keeps the server's ordering and has
 * one element per array entry.
 */
package com.pribelio.common.protocol;

import android.content.Context;
import android.util.Log;

import com.pribelio.common.entity.Doctor;

import java.util.ArrayList;
import java.util.List;

public class GetConsultDoctorListRequest extends Request<List<Doctor>> {
    private String mUserId;
    private final static String KEY_DOCTOR_LIST = "doctor_list";

    public GetConsultDoctorListRequest(Context context) {
        super(context);
        setCmdId(278);
    }

    public void setUserId(String uId){
        mUserId = uId;
    }

    @Override
    public int onPacket(PacketBuff writer) {
        writer.putString("user_id",mUserId);

        return 0;
    }

    @Override
    public List<Doctor> parserResponse(PacketBuff reader) throws ErrorResponse, InvalidProtocolBufferException {
        // An empty doctor_list gives length 0, so the loop does not run and an empty list is
        // returned.
        ProtocolEntityArray array = reader.getEntityArray(KEY_DOCTOR_LIST);
        // The array length is only an initial capacity; the list itself starts empty.
        List<Doctor> doctorList = new ArrayList<Doctor>(array.length());
        if(doctorList.size() > 0){
            doctorList.clear();
        }
        int size = array.length();
        for(int i = 0;i < size;++i){
            ProtocolEntity entity = array.get(i);
            Doctor doctor = new Doctor();
            doctor.setUin(entity.getInt("user_uin"));
            doctor.setName(entity.getString("user_name"));
            doctor.setDepartmentId(entity.getInt("doctor_dep_id"));
            doctor.setDepartment(entity.getString("doctor_dep"));
            doctor.setAvatar(entity.getString("doctor_headimg"));
            // state and online_state are copied as separate integers straight from the reply.
            // GetOwnDoctorRequest instead derives online state from two quick-service flags.
            doctor.setState(entity.getInt("state"));
            doctor.setOnlineState(entity.getInt("online_state"));
            doctor.setUserId(entity.getString("user_id"));
            doctor.setTitle(entity.getString("doctor_title"));
            doctor.setDesc(entity.getString("doctor_desc"));
            doctor.setAddress(entity.getString("doctor_addr"));
            doctor.setSpecialty(entity.getString("doctor_specialty"));
            doctor.setPraiseRate(entity.getString("doctor_praise_rate"));
            doctor.setScore(entity.getString("doctor_score"));
            doctor.setPlatformTitle(entity.getString("doctor_platform_title"));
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
            // The original emergency price comes from the key original_mem_price, not an
            // eme-prefixed key. GetPrivateDoctorRequest reads the same key.
            doctor.setLeaveOriginPrice(entity.getInt("original_leave_price"));
            doctor.setEmeOriginPrice(entity.getInt("original_mem_price"));
            doctor.setPhoneOriginPrice(entity.getInt("original_phone_price"));
            // Logs the three original prices under the tag DoctorPrice, reading each key a second
            // time from the entity.
            Log.d("DoctorPrice", entity.getInt("original_mem_price") + ",,," + entity.getInt("original_leave_price") + ",,," + entity.getInt("original_phone_price"));
            doctorList.add(doctor);
        }
        return doctorList;
    }
}
