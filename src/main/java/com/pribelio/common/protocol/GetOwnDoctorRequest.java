/*
 * Fetches the caller's own doctors and maps every doctor_list entry to a Doctor, keeping the
 * server's order. onPacket writes no keys, so nothing in the request body names the user. Unlike
 * the other doctor-list requests, it reads a single price and price_details per doctor and works
 * out the online state itself.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.Doctor;

import java.util.ArrayList;
import java.util.List;

public class GetOwnDoctorRequest extends Request<List<Doctor>> {

    public GetOwnDoctorRequest(Context context) {
        super(context);
        setCmdId(263);
    }

    @Override
    public int onPacket(PacketBuff writer) {
        return 0;
    }

    @Override
    public List<Doctor> parserResponse(PacketBuff reader) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray array = reader.getEntityArray("doctor_list");
        // An empty doctor_list gives size 0 and an empty list.
        int size = array.length();
        List<Doctor> doctors = new ArrayList<Doctor>(size);
        for (int i = 0; i < size; i++) {
            Doctor doctor = new Doctor();
            ProtocolEntity entity = array.get(i);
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
            doctor.setPraiseRate(entity.getString("doctor_praise_rate"));
            doctor.setState(entity.getInt("state"));
            doctor.setScore(entity.getString("doctor_score"));
            doctor.setPlatformTitle(entity.getString("doctor_platform_title"));
            doctor.setRecommendCause(entity.getString("recommend_cause"));
            doctor.setIsStarDoctor(entity.getInt("is_star_doctor"));
            doctor.setDoctorAddrLevel(entity.getString("doctor_addr_level"));
            doctor.setPrice(entity.getInt("price"));
            doctor.setPriceDetails(entity.getString("price_details"));
            doctor.setExpectReplyTime(entity.getString("expect_reply_time"));
            doctor.setIsQuickTextOnline(entity.getInt("is_quick_text_online"));
            doctor.setIsQuickTelOnline(entity.getInt("is_quick_tel_online"));
            // Online state is the bitwise OR of the two quick-service flags, so it is nonzero when
            // either flag is nonzero. For example, text 1 and tel 0 give 1, and both 0 give 0.
            // Both setters must run before this line, because it reads the values back from the
            // Doctor.
            doctor.setOnlineState(doctor.getIsQuickTelOnline() | doctor.getIsQuickTextOnline());
            doctor.setServiceTime(entity.getInt("service_time"));
            doctors.add(doctor);
        }
        return doctors;
    }

}
