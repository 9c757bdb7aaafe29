/*
 * Asks under command 270 for the order and payment state tied to a doctor id given to the
 * constructor. The same reply packet is read twice: ProtocolParser.parseOrder builds the EHOrder,
 * then pay_state is read as a top-level int. Both are returned together in an OrderPayStateResult.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.EHOrder;

public class OrderPayStateRequest extends Request {

    private int doctorId;

    public OrderPayStateRequest(Context context, int doctorId) {
        super(context);
        this.setCmdId(270);
        this.doctorId = doctorId;
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("doctor_id", this.doctorId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseOrderPayState(in);
    }

    public OrderPayStateResult parseOrderPayState(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        OrderPayStateResult result = new OrderPayStateResult();
        result.order = ProtocolParser.parseOrder(in);
        result.payState = in.getInt("pay_state");
        return result;
    }

    /**
     * A non-static inner class, so each result is created through an enclosing request instance,
     * as parseOrderPayState does.
     */
    public class OrderPayStateResult{
        public EHOrder order;
        public int payState;
    }
}
