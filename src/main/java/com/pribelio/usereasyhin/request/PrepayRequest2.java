/*
 * Requests a prepay id under command 455. It sends the pay id and pay type set through setters,
 * and returns the reply's prepay_id string unchanged.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

/**
 * 预付款请求
 */
public class PrepayRequest2 extends Request{

    private String payId;
    /**
     * Held as a String, not an int, and sent under pay_type as given.
     */
    private String payType;

    public PrepayRequest2(Context context) {
        super(context);
        setCmdId(455);
    }

    @Override
    public int onPacket(PacketBuff output) {
        // Both fields are written even if still null, so set both before the packet is built.
        output.putString("pay_id" , payId);
        output.putString("pay_type", payType);
        return 0;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parsePrepayId(input);
    }

    public String parsePrepayId(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        // Returned as read; no empty or null check is made here.
        return input.getString("prepay_id");
    }
}
