/*
 * Updates the clinic card number on an order under command 275 and returns the order parsed by
 * ProtocolParser.parseOrder. It takes its Context from the caller instead of the application
 * singleton.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.EHOrder;

/**
 * 更新就诊卡
 *
 */
public class ClinicCardRequest extends Request {

    private String orderNumber;
    /**
     * Held as an int, so a card number must fit in 32 bits and cannot keep leading zeros.
     */
    private int clinicCardNumber ;

    public ClinicCardRequest(Context context,String orderNumber,int clinicCardNumber) {
        super(context);
        setCmdId(275);

        this.orderNumber=orderNumber;
        this.clinicCardNumber=clinicCardNumber;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putString("order_number",orderNumber);
        pb.putInt("clinic_card_number",clinicCardNumber);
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
