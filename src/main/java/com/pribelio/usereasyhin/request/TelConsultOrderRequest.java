/*
 * Looks up the order tied to a tel consultation id. onPacket sends "tel_consult_id", and the reply
 * goes through the same ProtocolParser.parseOrder as OrderInfoRequest, returning an EHOrder.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.EHOrder;

/**
 * 通过tel_consult_id获取订单信息
 */
public class TelConsultOrderRequest extends Request {
    /**
     * Stored by the constructor without checks and sent as a string.
     */
    private String telConsultId;
    public TelConsultOrderRequest(String telConsultId){
        super(EHApp.getInstance());
        setCmdId(220);
        this.telConsultId = telConsultId;
    }
    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("tel_consult_id",telConsultId);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseOrder(buff);
    }
    public EHOrder parseOrder(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException{
        return ProtocolParser.parseOrder(buff);
    }

}
