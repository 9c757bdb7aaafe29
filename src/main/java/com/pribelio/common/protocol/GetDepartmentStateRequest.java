/*
 * Sends one department id under command 335 and returns the state number from the reply.
 */
package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 335 asks whether a department takes questions now: 1 open, 2 busy or closed.
 */
public class GetDepartmentStateRequest extends Request<Integer> {
    private int departmentId;

    public GetDepartmentStateRequest(Context context) {
        super(context);
        setCmdId(335);
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("dep_id", departmentId);
        return 0;
    }

    @Override
    public Integer parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return buff.getInt("dep_state");
    }
}
