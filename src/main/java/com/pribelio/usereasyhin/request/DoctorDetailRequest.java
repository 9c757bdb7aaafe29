/*
 * Loads the full profile of one doctor under command 376 and maps the flat reply into a Doctor.
 * The doctor uin given to the constructor is both sent by onPacket and copied into the result, so
 * the returned Doctor carries the requested uin without reading one from the reply. Every other
 * field comes straight from a named key of the top-level buffer, with no nested arrays.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

public class DoctorDetailRequest extends Request {
    private int doctorUin;

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseDoctor(buff);
    }

    public DoctorDetailRequest(int doctorUin) {
        super(EHApp.getInstance());
        this.doctorUin = doctorUin;
        this.setCmdId(376);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("doctor_uin", doctorUin);
        return 0;
    }

    public Doctor parseDoctor(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        Doctor doctor = new Doctor();
        doctor.setUin(doctorUin);
        doctor.setAvatar(buff.getString("doctor_headimg"));
        doctor.setName(buff.getString("doctor_name"));
        doctor.setAddress(buff.getString("doctor_addr"));
        doctor.setTitle(buff.getString("doctor_title"));
        doctor.setDepartment(buff.getString("doctor_dep"));
        doctor.setDepartmentId(buff.getInt("doctor_dep_id"));

        // Praise rate is kept as the server's string, not parsed to a number.
        doctor.setPraiseRate(buff.getString("doctor_praise_rate"));
        doctor.setSpecialty(buff.getString("doctor_specialty"));
        doctor.setDesc(buff.getString("doctor_desc"));


        doctor.setEssayCount(buff.getInt("essay_count"));
        doctor.setCommentCount(buff.getInt("comment_count"));

        doctor.setState(buff.getInt("state"));
        doctor.setProfileUrl(buff.getString("doctor_profile_url"));
        doctor.setEmergencyState(buff.getInt("doctor_emergency_state"));
        // The free-chat left and total counts map to setFreeCount and setFreeMaxCount
        // respectively; a reply of 2 left out of 5 gives freeCount 2 and freeMaxCount 5.
        doctor.setFreeCount(buff.getInt("doctor_chat_free_left"));
        doctor.setFreeMaxCount(buff.getInt("doctor_chat_free_count"));
        doctor.setNormalPrice(buff.getInt("doctor_chat_fee"));
        doctor.setEmergencyPrice(buff.getInt("doctor_emergency_chat_fee"));

        doctor.setServerPermission(buff.getInt("server_permission"));
        doctor.setServerOnline(buff.getInt("server_online"));
        return doctor;
    }

}
