/*
 * Resets a password. The caller sets the user id, the new password and the SMS code, onPacket
 * writes them into one packet, and the reply's status and message come back as a CommonResult.
 */
package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 314 sets a new password with the SMS code sent for MsgVerifyRequest.TYPE_MODIFY_PASS.
 */
public class UserForgetPasswd extends Request<RegisterRequest.CommonResult> {
    private String userId;
    private String userNewPasswd;
    private String varifyCode;

    public UserForgetPasswd(Context context) {
        super(context);
        setCmdId(314);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserNewPasswd(String userNewPasswd) {
        this.userNewPasswd = userNewPasswd;
    }

    public void setVarifyCode(String varifyCode) {
        this.varifyCode = varifyCode;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("user_id", userId);
        // The new password goes out exactly as the caller passed it, under "user_pswd". The code
        // from setVarifyCode goes out under "verify_code".
        buff.putString("user_pswd", userNewPasswd);
        buff.putString("verify_code", varifyCode);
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
