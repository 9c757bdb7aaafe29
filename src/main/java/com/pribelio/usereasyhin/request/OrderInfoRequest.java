/*
 * Looks up an order by its order number. onPacket sends "order_number", and the reply is handed to
 * the shared ProtocolParser.parseOrder to build an EHOrder.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.EHOrder;

/**
 * 通过order_number获取订单信息
 */
public class OrderInfoRequest extends Request {
    private String orderNumber;
    public OrderInfoRequest(String orderNumber){
        super(EHApp.getInstance());
        setCmdId(202);
        this.orderNumber = orderNumber;
    }
    /**
     * Lets a caller swap the command id after construction while keeping the same body and order
     * parsing; call it before the request is sent.
     */
    public void changeCmdId(int cmdId){
        setCmdId(cmdId);
    }
    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("order_number",orderNumber);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseOrder(buff);
    }
    /**
     * Uses the same parsing as TelConsultOrderRequest, which also delegates to
     * ProtocolParser.parseOrder, so both requests produce EHOrder objects the same way.
     */
    public EHOrder parseOrder(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return ProtocolParser.parseOrder(buff);
    }
}
