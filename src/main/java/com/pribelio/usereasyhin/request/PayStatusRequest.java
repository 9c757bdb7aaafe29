/*
 * Queries the status of a payment under command 456. It sends the pay id set beforehand and
 * returns the reply's status int boxed as an Integer.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

/**
 * 获取支付状态
 */
public class PayStatusRequest extends Request {

    /**
     * Null until setPayId is called; onPacket writes whatever is held.
     */
    private String payId;

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public PayStatusRequest(Context context) {
        super(context);
        setCmdId(456);
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putString("pay_id", payId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseStatus(input);
    }

    public Integer parseStatus(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        // The status code is returned raw, with no mapping to named states.
        return input.getInt("status");
    }


}
