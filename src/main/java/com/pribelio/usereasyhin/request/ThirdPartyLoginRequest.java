/*
 * Sends a third party open id and returns the reply's "new_third_part_user" int, boxed as Integer.
 * setThirdOpenId must be called before the packet is built; otherwise the field is still null when
 * onPacket writes it.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

public class ThirdPartyLoginRequest extends Request {
    private String thirdOpenId;

    public ThirdPartyLoginRequest(Context context) {
        super(context);
        setCmdId(244);
    }
    public void setThirdOpenId(String thirdOpenId){
        this.thirdOpenId = thirdOpenId;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("third_open_id", thirdOpenId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException {
        return parseNewThirdPartUser(buff);
    }
    /**
     * Returns the raw int unchanged; interpreting it is left to the caller.
     */
    public Integer parseNewThirdPartUser(PacketBuff buff) throws ErrorResponse,InvalidProtocolBufferException{
        return buff.getInt("new_third_part_user");
    }
}
