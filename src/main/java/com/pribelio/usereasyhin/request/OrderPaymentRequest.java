/*
 * Pays for an order under command 251, choosing whether the account balance is used, and returns
 * the order parsed by ProtocolParser.parseOrder.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.EHOrder;

public class OrderPaymentRequest extends Request {
    private String orderNumber;
    private boolean useBalance;//是否使用余额

    public OrderPaymentRequest(Context context,String orderNumber,boolean useBalance) {
        super(context);
        setCmdId(251);
        this.orderNumber=orderNumber;
        this.useBalance=useBalance;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putString("order_number",orderNumber);
        // Maps true to 0 and false to 1. For example, useBalance=true writes is_use_balance=0.
        // Keep this mapping in step with whatever reads the flag.
        pb.putInt("is_use_balance",useBalance?0:1);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseOrder(pb);
    }

    public EHOrder parseOrder(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return ProtocolParser.parseOrder(pb);
    }
}
