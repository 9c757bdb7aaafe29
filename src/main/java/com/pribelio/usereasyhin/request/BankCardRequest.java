/*
 * Attaches a card number and card type to an order under command 458 and turns the reply into an
 * EHOrder through ProtocolParser.parseOrder. The three setters must run before onPacket; until
 * then the strings stay null and cardType stays 0.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.EHOrder;

public class BankCardRequest extends Request {

    private String orderNumber;
    private String cardNumber;
    private int cardType;

    public BankCardRequest() {
        super(EHApp.getInstance());
        setCmdId(458);
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putString("order_number", orderNumber);
        pb.putString("card_number", cardNumber);
        pb.putInt("card_type", cardType);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseOrder(pb);
    }

    public EHOrder parseOrder(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        // Uses the same shared order parser as the other order-returning requests in this package,
        // so all of them read the reply the same way.
        return ProtocolParser.parseOrder(pb);
    }
}
