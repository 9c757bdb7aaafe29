/*
 * Requests the details of one bill under command 216, keyed by an order number and a bill type
 * passed to the constructor. It hands the whole reply to ProtocolParser.parseConsume to build a
 * Consume. The Context comes from EHApp.getInstance(), so the request can be created without one,
 * and the two fields cannot change after construction.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.Consume;

public class ConsumeDetailRequest extends Request {

    private String orderNumber;
    private int billType;

    public ConsumeDetailRequest(String orderNumber, int billType) {
        super(EHApp.getInstance());
        this.setCmdId(216);
        this.orderNumber = orderNumber;
        this.billType = billType;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putString("order_number", orderNumber);
        out.putInt("bill_type", billType);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseConsume(in);
    }

    public Consume parseConsume(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return ProtocolParser.parseConsume(in);
    }
}
