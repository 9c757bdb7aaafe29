/*
 * Reports an activation under command 320 and returns the reply's result code and message. Every
 * value comes from the running app rather than from setters.
 */
package com.pribelio.common.protocol;

import android.content.Context;
import android.os.Build;

import com.pribelio.common.ui.BasePribeLioApp;

/**
 * Command 320 counts an activation: sent once the push service has given the device its token.
 */
public class CountActivationRequest extends Request<RegisterRequest.CommonResult> {

    public CountActivationRequest(Context context) {
        super(context);
        setCmdId(320);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // The values are read when the packet is built, so a token or user id set on the app after
        // construction is still sent.
        BasePribeLioApp app = BasePribeLioApp.getInstance();
        buff.putString("device_token", app.getDeviceToken());
        buff.putString("user_id", app.getLoginUserId());
        // The manufacturer and model are joined with one space into a single device_info string.
        buff.putString("device_info", Build.MANUFACTURER + " " + Build.MODEL);
        buff.putInt("channel", BasePribeLioApp.umengChannel);
        return 0;
    }

    @Override
    public RegisterRequest.CommonResult parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        RegisterRequest.CommonResult result = new RegisterRequest.CommonResult();
        result.setRet(buff.getInt("ret"));
        result.setMsg(buff.getString("ret_msg"));
        return result;
    }
}
