/*
 * Asks the server whether a session is still valid. It packs the user name, the device token and,
 * if set, the stored session key, then returns the reply's status and message as a CommonResult
 * for the caller to act on.
 */
package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 316 checks that the stored session key is still valid for the user and device; a
 * failure tells the caller to log in again.
 */
public class ValidSessionRequest extends Request<RegisterRequest.CommonResult> {
    private String userName;
    private String deviceToken;
    private byte[] mSessionKey;

    public ValidSessionRequest(Context context) {
        super(context);
        setCmdId(316);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setmSessionKey(byte[] sessionKey) {
        this.mSessionKey = sessionKey;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // The user name is the value sent under "user_id".
        buff.putString("user_id", userName);
        buff.putString("device_token", deviceToken);
        // If setmSessionKey was never called, the packet has no "session_key" field at all, not an
        // empty one.
        if (mSessionKey != null) {
            buff.putBytes("session_key", mSessionKey);
        }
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
