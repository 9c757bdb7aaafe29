/*
 * Sends one status integer, fixed in the constructor, under command 394. It returns true for any
 * reply that reaches parsing and does not read that reply.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

public class StatusUpdateRequest extends Request {
    private int status;

    public StatusUpdateRequest(int status) {
        super(EHApp.getInstance());
        setCmdId(394);
        this.status = status;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        // Sent as given, with no range check, so any int the caller passes goes out.
        pb.putInt("status", status);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(pb);
    }

    public Boolean parseResult(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return true;
    }
}
