/*
 * Packs a logout for the user id given to setUserId and reads the server's reply into a
 * CommonResult. The id must be set before the request is packed, because onPacket writes the field
 * as it stands when packing runs.
 */
package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 312 ends the session of the user on the server.
 */
public class LogoutRequest extends Request<RegisterRequest.CommonResult> {
    private String userId;

    public LogoutRequest(Context context) {
        super(context);
        setCmdId(312);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("user_id", userId);
        return 0;
    }

    @Override
    public RegisterRequest.CommonResult parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        // The reply carries only a status under "ret" and a message under "ret_msg". Both are
        // copied as they are, with no check of their values.
        RegisterRequest.CommonResult result = new RegisterRequest.CommonResult();
        result.setRet(buff.getInt("ret"));
        result.setMsg(buff.getString("ret_msg"));
        return result;
    }
}
