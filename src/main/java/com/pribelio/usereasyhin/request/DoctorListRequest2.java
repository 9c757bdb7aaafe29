/*
 * Fetches the doctor list for one user id. onPacket writes "user_id", and parseDoctorList walks
 * the "doctor_list" entity array in the reply, building one Doctor per entry in array order. The
 * EHApp instance is passed as the base Request's context, so callers supply no context.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 按用户获取医生列表
 */
public class DoctorListRequest2 extends Request {
    /**
     * Set only in the constructor and sent unchanged, with no validation.
     */
    private String userId;
    public DoctorListRequest2(String userId){
        super(EHApp.getInstance());
        setCmdId(413);
        this.userId = userId;
    }
    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("user_id",userId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseDoctorList(buff);
    }
    public List<Doctor> parseDoctorList(PacketBuff packetBuff)throws ErrorResponse, InvalidProtocolBufferException{
        ProtocolEntityArray entityArray=packetBuff.getEntityArray("doctor_list");

        // The list is presized to the entry count, so an empty doctor_list yields an empty list
        // rather than null.
        List<Doctor> doctorList = new ArrayList<>(entityArray.length());
        ProtocolEntity entity;
        Doctor doctor;
        // The length is read once before the loop. Each entry maps fixed keys onto Doctor setters,
        // reading the department id and state as ints but the praise rate and score as strings, so
        // the getter used for a key decides the type stored.
        for(int length=entityArray.length(),i=0;i<length;i++){
            entity = entityArray.get(i);
            // The entity and doctor variables are reused across passes, but a fresh Doctor is
            // created each time, so every list element is a distinct object.
            doctor = new Doctor();
            doctor.setUin(entity.getInt("user_uin"));
            doctor.setName(entity.getString("user_name"));
            doctor.setDepartmentId(entity.getInt("doctor_dep_id"));
            doctor.setDepartment(entity.getString("doctor_dep"));
            doctor.setAvatar(entity.getString("doctor_headimg"));
            doctor.setState(entity.getInt("state"));
            doctor.setUserId(entity.getString("user_id"));
            doctor.setTitle(entity.getString("doctor_title"));
            doctor.setDesc(entity.getString("doctor_desc"));
            doctor.setAddress(entity.getString("doctor_addr"));
            doctor.setSpecialty(entity.getString("doctor_specialty"));
            doctor.setPraiseRate(entity.getString("doctor_praise_rate"));
            doctor.setScore(entity.getString("doctor_score"));
            doctor.setPlatformTitle(entity.getString("doctor_platform_title"));
            doctorList.add(doctor);
        }
        return doctorList;
    }
}
