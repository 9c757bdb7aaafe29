/*
 * Fetches the telephone consultation records under command 227 with an empty request body and
 * turns the record_list array into TelConsult objects, one per element in array order. The class
 * has no fields or setters, so every request sends the same empty packet. An
 * InvalidProtocolBufferException from any field read stops the whole parse, unlike the message
 * requests, which skip a bad element.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.database.TelConsult;

import java.util.ArrayList;
import java.util.List;

public class TelConsultListRequest extends Request {

    public TelConsultListRequest(Context context) {
        super(context);
        this.setCmdId(227);
    }

    @Override
    public int onPacket(PacketBuff out) {
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseTelConsults(in);
    }


    public List<TelConsult> parseTelConsults(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {

        List<TelConsult> telConsultList = new ArrayList<>();
        ProtocolEntityArray telRecordListEntity = in.getEntityArray("record_list");
        // Each wire key is copied into the setter paired with it below, so the pairing, not the
        // setter's name, decides where a value ends up. A change to either side must keep key and
        // setter types in step: tel_id, appointment_id and remain_duration are read as longs,
        // service_time and price as ints, and the rest as strings.
        for (int i = 0; i < telRecordListEntity.length(); i++) {
            ProtocolEntity entity = telRecordListEntity.get(i);
            TelConsult telConsult = new TelConsult();
            telConsult.setTelId(entity.getLong("tel_id"));
            telConsult.setOrderId(entity.getLong("appointment_id"));
            telConsult.setAppointTime(entity.getString("start_time"));
            telConsult.setExpireTime(entity.getLong("remain_duration"));

            telConsult.setPatientName(entity.getString("doctor_name"));
            telConsult.setPatientPhone(entity.getString("doctor_headimg"));
            telConsult.setPatientGender(entity.getString("doctor_dep"));
            telConsult.setPatientIdCard(entity.getString("doctor_addr"));
            telConsult.setIllness(entity.getString("doctor_title"));
            telConsult.setRemark(entity.getString("doctor_platform_title"));

            telConsult.setDoctorName(entity.getString("pic_list"));
            telConsult.setHospital(entity.getString("disease_desp"));
            telConsult.setDepartment(entity.getString("phone_number"));

            telConsult.setPayState(entity.getInt("service_time"));
            telConsult.setRefundState(entity.getInt("price"));
            telConsult.setStartTime(entity.getString("create_time"));
            telConsult.setEndTime(entity.getString("my_number"));

            telConsultList.add(telConsult);
        }
        return telConsultList;
    }
}
