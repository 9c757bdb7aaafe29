/*
 * Asks for the state of one emergency doctor, identified by the uin set through setDoctorUin, and
 * returns it in a ReportMetaHolder.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.ReportMetaHolder;

public class GetEmergencyDoctorStateRequest extends Request<ReportMetaHolder> {
    public GetEmergencyDoctorStateRequest(Context context) {
        super(context);
        setCmdId(388);
    }

    private int mDoctorUin;

    public void setDoctorUin(int doctorUin) {
        this.mDoctorUin = doctorUin;
    }

    @Override
    public int onPacket(PacketBuff writer) {
        writer.putInt("doctor_uin", mDoctorUin);
        return 0;
    }

    @Override
    public ReportMetaHolder parserResponse(PacketBuff reader) throws ErrorResponse, InvalidProtocolBufferException {
        // ReportMetaHolder is reused as a number-and-text pair: the integer state goes into count
        // and the words text goes into label.
        ReportMetaHolder doctorMetaHolder = new ReportMetaHolder();
        doctorMetaHolder.setCount(reader.getInt("state"));
        doctorMetaHolder.setLabel(reader.getString("words"));
        return doctorMetaHolder;
    }
}
