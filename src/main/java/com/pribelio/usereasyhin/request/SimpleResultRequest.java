/*
 * Sends command 281 with no fields and returns the server's ret value as an Integer.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

public class SimpleResultRequest extends Request {

    public SimpleResultRequest(Context context) {
        super(context);
        setCmdId(281);
    }


    @Override
    public int onPacket(PacketBuff pb) {
        // Writes nothing; the command id alone identifies this request.
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(pb);
    }

    public Integer parseResult(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return pb.getInt("ret");
    }
}
