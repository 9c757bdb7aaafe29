/*
 * Sends command 279 with an empty body, using the application instance as context so callers need
 * no Context, and returns the response's data field as a String.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

public class FetchDataRequest extends Request {

    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseData(packetBuff);
    }

    public FetchDataRequest() {
        super(EHApp.getInstance());
        setCmdId(279);
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        return 0;
    }

    /**
     * Reads only the data key; any other fields in the response are ignored.
     */
    public String parseData(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return packetBuff.getString("data");
    }
}
