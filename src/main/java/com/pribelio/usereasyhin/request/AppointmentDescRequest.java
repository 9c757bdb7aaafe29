/*
 * Sends a patient's disease description and picture list for one appointment under command 230,
 * and reports true for any reply that reaches parsing. The setters fill the fields that onPacket
 * writes, so any value not set by the time onPacket runs goes out as its default.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

/**
 * 用户提交医生所需要的信息
 */
public class AppointmentDescRequest extends Request {

    private long appointmentId;
    /**
     * Starts as an empty string, so an unset picture list is sent as "" rather than null;
     * setPicList can still store null.
     */
    private String picList = "";
    private String diseaseDesp = "";

    public void setAppointmentId(long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public void setDiseaseDesp(String diseaseDesp) {
        this.diseaseDesp = diseaseDesp;
    }

    public AppointmentDescRequest() {
        super(EHApp.getInstance());
        setCmdId(230);
    }


    @Override
    public int onPacket(PacketBuff pb) {
        pb.putLong("appointment_id", appointmentId);
        pb.putString("disease_desp", diseaseDesp);
        pb.putString("pic_list", picList);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(pb);
    }

    public Boolean parseResult(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        // Returns true without reading the packet, so the caller only learns that parsing was
        // reached.
        return true;
    }
}
