package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.database.TelConsult;

public class TelConsultDetailRequest extends Request {
    /**
     * Defaults to 0. Call setTelId before sending, because onPacket reads this field when the
     * packet is built.
     */
    private long telId;
    public TelConsultDetailRequest() {
        super(EHApp.getInstance2());
        setCmdId(223);
    }

    public void setTelId(long telId) {
        this.telId = telId;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putLong("tel_id", telId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseTelConsult(buff);
    }

    /**
     * Maps the flat response onto a TelConsult. create_time is read as a string while update_time
     * is a long, and pic_list is kept as the raw string. Price, service_time and real_time are
     * stored as ints exactly as sent.
     */
    public TelConsult parseTelConsult(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        TelConsult telConsult = new TelConsult();
        telConsult.setTelId(buff.getLong("tel_id"));
        telConsult.setUpdateTime(buff.getLong("update_time"));
        telConsult.setStatus(buff.getInt("status"));
        telConsult.setDoctorId(buff.getInt("doctor_id"));
        telConsult.setDoctorName(buff.getString("doctor_name"));
        telConsult.setDoctorHeadImg(buff.getString("doctor_headimg"));
        telConsult.setDoctorDep(buff.getString("doctor_dep"));
        telConsult.setDoctorAddr(buff.getString("doctor_addr"));
        telConsult.setDoctorTitle(buff.getString("doctor_title"));
        telConsult.setDoctorPlatformTitle(buff.getString("doctor_platform_title"));
        telConsult.setPicList(buff.getString("pic_list"));
        telConsult.setDiseaseDesp(buff.getString("disease_desp"));
        telConsult.setPhoneNumber(buff.getString("phone_number"));
        telConsult.setRealTime(buff.getInt("real_time"));
        telConsult.setRefundReason(buff.getString("refund_reason"));
        telConsult.setServiceTime(buff.getInt("service_time"));
        telConsult.setPrice(buff.getInt("price"));
        telConsult.setCreateTime(buff.getString("create_time"));
        telConsult.setMyNumber(buff.getString("my_number"));
        telConsult.setMedicalRecord(buff.getString("medical_record"));
        telConsult.setEvaluation(buff.getString("evaluation"));
        telConsult.setOrderNumber(buff.getString("order_number"));
        telConsult.setPhoneStatus(buff.getInt("phone_status"));
        return telConsult;
    }

}
