/*
 * Fetches one tel consultation by its tel id and fills a TelConsult from top-level reply keys. The
 * id must be set with setTelId before the packet is built, because onPacket reads the field at
 * that point.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.database.TelConsult;

public class TelConsultDetailRequest extends Request {
    /**
     * Stays 0 until setTelId is called, and is then sent as tel_id.
     */
    private long telId;
    public TelConsultDetailRequest() {
        super(EHApp.getInstance());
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
     * Each setter takes one reply key read with the getter type shown on its line (long, int or
     * string). The key for each TelConsult field is fixed here, so changing what a field holds
     * means changing the key on that line. For example, setTelId receives the long stored under
     * tel_id. A new TelConsult is built on every call.
     */
    public TelConsult parseTelConsult(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        TelConsult telConsult = new TelConsult();
        telConsult.setTelId(buff.getLong("tel_id"));
        telConsult.setUserId(buff.getLong("update_time"));
        telConsult.setConsultType(buff.getInt("status"));
        telConsult.setStatus(buff.getInt("doctor_id"));
        telConsult.setPatientName(buff.getString("doctor_name"));
        telConsult.setPatientPhone(buff.getString("doctor_headimg"));
        telConsult.setPatientGender(buff.getString("doctor_dep"));
        telConsult.setPatientIdCard(buff.getString("doctor_addr"));
        telConsult.setIllness(buff.getString("doctor_title"));
        telConsult.setRemark(buff.getString("doctor_platform_title"));
        telConsult.setDoctorName(buff.getString("pic_list"));
        telConsult.setHospital(buff.getString("disease_desp"));
        telConsult.setDepartment(buff.getString("phone_number"));
        telConsult.setPrice(buff.getInt("real_time"));
        telConsult.setOrderNo(buff.getString("refund_reason"));
        telConsult.setPayState(buff.getInt("service_time"));
        telConsult.setRefundState(buff.getInt("price"));
        telConsult.setStartTime(buff.getString("create_time"));
        telConsult.setEndTime(buff.getString("my_number"));
        telConsult.setCreateTime(buff.getString("medical_record"));
        telConsult.setUpdateTime(buff.getString("evaluation"));
        telConsult.setTitle(buff.getString("order_number"));
        telConsult.setPayType(buff.getInt("phone_status"));
        return telConsult;
    }

}
