/*
 * Sends command 215 to set a personal status, carrying the uin from UserManager.getPersonalInfo()
 * as a string, a fixed status type and the index chosen through setStatusIndex, then reads the
 * server's ret code and message into a CommonResult.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.manager.UserManager;

/**
 * 个人状态设置
 */
public class SetStatusRequest extends Request{

    /**
     * Defaults to 0 if setStatusIndex is not called before the packet is built.
     */
    private int statusIndex;

    public SetStatusRequest(Context context) {
        super(context);
        setCmdId(215);
    }

    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(packetBuff);
    }


    public void setStatusIndex(int statusIndex) {
        this.statusIndex = statusIndex;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        // The uin is turned into text by string concatenation, so user_id goes out as a decimal
        // string; status_type is always 0.
        packetBuff.putString("user_id", UserManager.getPersonalInfo().getUin()+"");
        packetBuff.putInt("status_type", 0);
        packetBuff.putInt("status_index", statusIndex);
        return 0;
    }

    public RegisterRequest.CommonResult parseResult(PacketBuff packetBuff) throws ErrorResponse,
            InvalidProtocolBufferException {
        // CommonResult is reused from RegisterRequest; ret and ret_msg are copied as given, and
        // the return code is not checked here.
        RegisterRequest.CommonResult reply = new RegisterRequest.CommonResult();
        reply.setRet(packetBuff.getInt("ret"));
        reply.setMsg(packetBuff.getString("ret_msg"));
        return reply;
    }
}
