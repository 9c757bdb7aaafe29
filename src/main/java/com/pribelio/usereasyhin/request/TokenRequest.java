/*
 * Requests a token using two fixed strings for "visit_module" and "business_type", so no caller
 * input goes into the body, and returns the reply's "token" string.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

/**
 * 获取token
 */
public class TokenRequest extends Request {
    public TokenRequest(Context context) {
        super(context);
        setCmdId(412);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // Constant values, so every TokenRequest sends the same pair.
        buff.putString("visit_module", "pribelio_user");
        buff.putString("business_type", "observeQuery");
        return 0;
    }
    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
        return parseToken(buff);
    }
    public String parseToken(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException{
        return buff.getString("token");
    }
}
