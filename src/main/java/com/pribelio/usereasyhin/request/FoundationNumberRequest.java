/*
 * Sets a foundation number on an order under command 264 and returns the order parsed by
 * ProtocolParser.parseOrder. Both values are fixed in the constructor.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.EHOrder;

public class FoundationNumberRequest extends Request {
    private String orderNumber;
    private int foundationNumber;

    public FoundationNumberRequest(Context context,String orderNumber,int foundationNumber) {
        super(context);
        setCmdId(264);
        this.orderNumber=orderNumber;
        this.foundationNumber=foundationNumber;
    }
    @Override
    public int onPacket(PacketBuff pb) {
        pb.putString("order_number",orderNumber);
        // The packet key is spelled fundation_number; renaming the Java field must not change this
        // string.
        pb.putInt("fundation_number",foundationNumber);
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
