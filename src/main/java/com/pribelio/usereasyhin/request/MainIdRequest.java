/*
 * Asks for the main account id of a user under command 236. It sends the user uin set through
 * setUserUin and returns the reply's main_id as an Integer.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

/**
 * 获取主账号ID
 */
public class MainIdRequest extends Request{

    private int  userUin;        //用户唯一标识

    public MainIdRequest(Context context) {
        super(context);
        // Without a call to setUserUin, user_uin is sent as 0.
        setCmdId(236);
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
        return this.parseMainId(input);

    }

    public Integer parseMainId(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException{
        // The int is autoboxed, so the result is never null.
        return input.getInt("main_id");
    }
}
