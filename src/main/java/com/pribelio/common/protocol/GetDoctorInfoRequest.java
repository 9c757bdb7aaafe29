/*
 * Builds the request that fetches one doctor's profile by uin and turns the reply into a Doctor.
 * The caller sets the uin with setDoctorUin before the request is packed. onPacket writes it under
 * doctor_uin, and parserResponse copies fourteen top-level reply fields into a fresh Doctor.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.Doctor;

/**
 * 获取医生信息请求
 *
 */
public class GetDoctorInfoRequest extends Request<Doctor> {

    /**
     * Zero until setDoctorUin is called, so a request packed without it asks for uin 0.
     */
    private int mDoctorUin;

    public GetDoctorInfoRequest(Context context) {
        super(context);
        setCmdId(376);
    }

    public void setDoctorUin(int doctorUin) {
        mDoctorUin = doctorUin;
    }

    @Override
    public int onPacket(PacketBuff request) {
        request.putInt("doctor_uin", mDoctorUin);
        return 0;
    }

    @Override
    public Doctor parserResponse(PacketBuff response) throws ErrorResponse, InvalidProtocolBufferException {
        // This reply carries essay and comment counts and a profile URL that the list replies
        // lack. The uin is not read back, so the returned Doctor keeps whatever uin a new Doctor
        // starts with.
        Doctor data = new Doctor();
        data.setAvatar(response.getString("doctor_headimg"));
        data.setName(response.getString("doctor_name"));
        data.setAddress(response.getString("doctor_addr"));
        data.setTitle(response.getString("doctor_title"));
        data.setDepartment(response.getString("doctor_dep"));
        data.setDepartmentId(response.getInt("doctor_dep_id"));
        data.setPraiseRate(response.getString("doctor_praise_rate"));
        data.setSpecialty(response.getString("doctor_specialty"));
        data.setDesc(response.getString("doctor_desc"));
        data.setEssayCount(response.getInt("essay_count"));
        data.setCommentCount(response.getInt("comment_count"));
        data.setState(response.getInt("state"));
        data.setProfileUrl(response.getString("doctor_profile_url"));
        data.setEmergencyState(response.getInt("doctor_emergency_state"));
        return data;
    }

}
