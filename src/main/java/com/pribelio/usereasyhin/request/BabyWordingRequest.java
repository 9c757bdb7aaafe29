/*
 * Fetches a server-supplied wording for one baby under command 365. The baby id set beforehand is
 * the only field sent. The reply's wording string is returned unchanged.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

/**
 * 获取服务器提示语
 */
public class BabyWordingRequest extends Request {

    /**
     * Stays 0 if setBabyId is never called, and 0 is then sent as baby_id.
     */
    private int babyId;

    public BabyWordingRequest(Context context) {
        super(context);
        setCmdId(365);
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putInt("baby_id", babyId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseWording(input);
    }

    /**
     * 获取服务器提示语
     */
    public String parseWording(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        // Returned exactly as read, with no trimming or default.
        return input.getString("wording");
    }
}
