/*
 * Sends command 260 carrying only the order number given at construction, with the application
 * instance as context.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

/**
 * 按订单号发起的订单操作
 * */
public class OrderActionRequest extends Request {

    /**
     * Fixed at construction and never reassigned, so one request object serves one order.
     */
    private String orderId;

    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(packetBuff);
    }

    public OrderActionRequest(String orderId) {
        super(EHApp.getInstance());
        this.orderId = orderId;
        setCmdId(260);
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("order_id", orderId);
        return 0;
    }

    /**
     * Returns true without reading the packet, so the only result a caller gets is that parsing
     * was reached.
     */
    public Boolean parseResult(PacketBuff packetBuff) throws ErrorResponse,
            InvalidProtocolBufferException {
        return true;
    }
}
