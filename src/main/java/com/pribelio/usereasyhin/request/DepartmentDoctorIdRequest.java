/*
 * Looks up a doctor id for a department under command 233. setDepId supplies dep_id before the
 * packet is written, and parserResponse returns the reply's doctor_id int boxed as an Integer. An
 * unset department goes out as 0.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

public class DepartmentDoctorIdRequest extends Request {

    private int depId;

    public DepartmentDoctorIdRequest(Context context) {
        super(context);
        this.setCmdId(233);
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("dep_id", depId);
        return 0;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseDoctorId(in);
    }


    public Integer parseDoctorId(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return in.getInt("doctor_id");
    }
}
