/*
 * Asks the server for a user's registration status under command 235. It sends the user uin and
 * packs the reply's ret code and ret_msg into a CommonResult reused from RegisterRequest.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;

/**
 * 向服务器请求注册状态
 */
public class RegisterStatusRequest extends Request{

    private int  userUin;        //用户唯一标识

    public RegisterStatusRequest(Context context) {
        super(context);
        // Without a call to setUserUin, user_uin is sent as 0.
        setCmdId(235);
    }

    public void setUserUin(int userUin) {
        this.userUin = userUin;
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putInt("user_uin", userUin);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseResult(input);
    }

    public RegisterRequest.CommonResult parseResult(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException{
        // Reuses the result type nested in RegisterRequest, so callers of both requests read ret
        // and msg the same way.
        RegisterRequest.CommonResult result = new RegisterRequest.CommonResult();
        // ret is stored raw; deciding what each code means is left to the caller.
        result.setRet(input.getInt("ret"));
        result.setMsg(input.getString("ret_msg"));
        return result;
    }
}
