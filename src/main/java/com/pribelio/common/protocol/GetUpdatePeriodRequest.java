package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 315 asks how long, in milliseconds, the optional update dialog stays quiet after it was
 * shown.
 */
public class GetUpdatePeriodRequest extends Request<Long> {

    public GetUpdatePeriodRequest(Context context) {
        super(context);
        setCmdId(315);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        return 0;
    }

    @Override
    public Long parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return buff.getLong("update_period");
    }
}
