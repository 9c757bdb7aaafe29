/*
 * Applies a cash coupon to an order under command 205 and returns the updated order parsed by
 * ProtocolParser.parseOrder. Both values are fixed at construction, so one instance serves one
 * order and coupon pair.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.EHOrder;

/**
 * 使用代金券
 *
 */
public class CashCouponRequest extends Request {

    private String orderNumber;
    private long cashCouponId;


    public CashCouponRequest(String orderNumber,long cashCouponId) {
        super(EHApp.getInstance());
        setCmdId(205);

        this.orderNumber=orderNumber;
        this.cashCouponId=cashCouponId;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putString("order_number",orderNumber);
        // The coupon id is sent as a long, while the order is identified by its string number.
        pb.putLong("cash_coupon_id",cashCouponId);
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
