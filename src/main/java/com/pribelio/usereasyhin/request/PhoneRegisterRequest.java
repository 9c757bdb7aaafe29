/*
 * Sets a password for a phone number under command 242 and returns the server's ret code and
 * ret_msg wrapped in a RegisterRequest.CommonResult.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;

/**
 * 用户设置密码
 *
 */
public class PhoneRegisterRequest extends Request {

    private String phone;
    private String password;

    public PhoneRegisterRequest(Context context,String phone,String password) {
        super(context);
        setCmdId(242);

        this.phone=phone;
        this.password=password;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putString("phone",phone);
        pb.putString("user_password",password);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(pb);
    }

    public RegisterRequest.CommonResult parseResult(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        // With a null packet the result comes back unfilled, holding CommonResult's initial
        // values, instead of throwing.
        RegisterRequest.CommonResult result = new RegisterRequest.CommonResult();
        if (pb != null) {
            result.setRet(pb.getInt("ret"));
            result.setMsg(pb.getString("ret_msg"));
        }
        return result;
    }
}
