/*
 * Sends a user's baby id and city id (command 309) and reads a result code and message back into a
 * RegisterRequest.CommonResult. The fields are filled by setters before sending, and ints that are
 * never set go out as 0.
 */
package com.pribelio.common.protocol;

import android.content.Context;

public class CompleteInfoRequest extends Request<RegisterRequest.CommonResult> {

    private String userId;
    private int babyId;
    private int cityId;

    public CompleteInfoRequest(Context mContext) {
        super(mContext);
        setCmdId(309);
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("user_id", this.userId);
        packetBuff.putInt("baby_id", babyId);
        packetBuff.putInt("city_id", this.cityId);
        return 0;
    }

    @Override
    public RegisterRequest.CommonResult parserResponse(PacketBuff packetBuff) throws Request.ErrorResponse, InvalidProtocolBufferException {
        // Only ret and ret_msg are read from the reply.
        RegisterRequest.CommonResult commonResult = new RegisterRequest.CommonResult();
        commonResult.setRet(packetBuff.getInt("ret"));
        commonResult.setMsg(packetBuff.getString("ret_msg"));
        return commonResult;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }
}
