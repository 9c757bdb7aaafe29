/*
 * Fetches telephone consultation records under command 221, filtered by update time, update type,
 * consulter id and consulter type, and turns each row of the returned record_list into a
 * TelConsult. The four filters come from setters and default to 0 when unset. Each reply builds a
 * new list, and no state is kept between calls.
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

public class TelConsultListRequest2 extends Request {

    /**
     * Sent as a long; stays 0 if setUpdateTime is never called.
     */
    private long updateTime;
    private int updateType;
    private int consulterId;
    private int consulterType;

    public TelConsultListRequest2(Context context) {

        super(context);
        setCmdId(221);

    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putLong("update_time", updateTime);
        pb.putInt("update_type", updateType);
        pb.putInt("consulter_id", consulterId);
        pb.putInt("consulter_type", consulterType);
        return 0;
    }

    public void setConsulterId(int consulterId) {
        this.consulterId = consulterId;
    }

    public void setConsulterType(int consulterType) {
        this.consulterType = consulterType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseTelConsults(pb);
    }

    public List<TelConsult> parseTelConsults(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {

        // Walks record_list by index and creates one TelConsult per row, so the output keeps the
        // server's order and an empty array gives an empty list.
        List<TelConsult> telConsults = new ArrayList<TelConsult>();
        ProtocolEntityArray array = pb.getEntityArray("record_list");
        int size = array.length();
        for (int i = 0; i < size; i++) {
            TelConsult telConsult = new TelConsult();
            ProtocolEntity protocolEntity = array.get(i);

            // Each line reads one key with the getter that matches its setter's type. tel_id and
            // update_time are read as longs, and the other keys as ints or strings.
            telConsult.setTelId(protocolEntity.getLong("tel_id"));
            telConsult.setUserId(protocolEntity.getLong("update_time"));
            telConsult.setConsultType(protocolEntity.getInt("status"));
            telConsult.setTitle(protocolEntity.getString("order_number"));
            telConsult.setPayType(protocolEntity.getInt("phone_status"));
            telConsult.setStatus(protocolEntity.getInt("doctor_id"));
            telConsult.setPatientName(protocolEntity.getString("doctor_name"));
            telConsult.setPatientPhone(protocolEntity.getString("doctor_headimg"));
            telConsult.setPatientGender(protocolEntity.getString("doctor_dep"));
            telConsult.setPatientIdCard(protocolEntity.getString("doctor_addr"));
            telConsult.setIllness(protocolEntity.getString("doctor_title"));
            telConsult.setRemark(protocolEntity.getString("doctor_platform_title"));
            telConsult.setDoctorName(protocolEntity.getString("pic_list"));
            telConsult.setHospital(protocolEntity.getString("disease_desp"));
            telConsult.setDepartment(protocolEntity.getString("phone_number"));
            telConsult.setPrice(protocolEntity.getInt("real_time"));
            telConsult.setOrderNo(protocolEntity.getString("refund_reason"));
            telConsult.setPayState(protocolEntity.getInt("service_time"));
            telConsult.setRefundState(protocolEntity.getInt("price"));
            telConsult.setStartTime(protocolEntity.getString("create_time"));
            telConsult.setEndTime(protocolEntity.getString("my_number"));
            telConsult.setCreateTime(protocolEntity.getString("medical_record"));
            telConsult.setUpdateTime(protocolEntity.getString("evaluation"));
            // Integer.valueOf boxes the values read from consulter_id and consulter_type before
            // they reach these two setters.
            telConsult.setDurationMinutes(Integer.valueOf(protocolEntity.getInt("consulter_id")));
            telConsult.setServiceCount(Integer.valueOf(protocolEntity.getInt("consulter_type")));

            telConsults.add(telConsult);
        }


        return telConsults;
    }
}
