/*
 * Asks for a user status value. onPacket sends the current user's uin as a string under "user_id"
 * together with status_type 0, and parseStatusValue returns the "status_value" int.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.manager.UserManager;

/**
 * 获取用户状态值
 */
public class UserStatusRequest extends Request {
    public UserStatusRequest(Context context) {
        super(context);
        setCmdId(214);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // Reads the uin from UserManager when the packet is built, not when the request is
        // constructed, so personal info must be available by then. String concatenation turns the
        // number into text; for example, uin 1024 becomes "1024".
        buff.putString("user_id", "" + UserManager.getPersonalInfo().getUin());
        buff.putInt("status_type", 0);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseStatusValue(buff);
    }

    public Integer parseStatusValue(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return buff.getInt("status_value");
    }
}
