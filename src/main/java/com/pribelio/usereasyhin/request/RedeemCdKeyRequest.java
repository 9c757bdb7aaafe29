/*
 * Redeems a cd key with command 203: onPacket sends the key set through setCdKey, and the reply's
 * wording string is returned as the result.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

public class RedeemCdKeyRequest extends Request {
    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return getWording(packetBuff);
    }
    private String cdKey;
    public RedeemCdKeyRequest(Context context) {
        super(context);
        setCmdId(203);
    }

    /**
     * Call before the packet is built, since onPacket reads the field then; until set it is null.
     */
    public void setCdKey(String cdKey) {
        this.cdKey = cdKey;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("cdkey", this.cdKey);
        return 0;
    }

    public String getWording(PacketBuff packetBuff) throws
            ErrorResponse, InvalidProtocolBufferException{
        return packetBuff.getString("wording");
    }

}
