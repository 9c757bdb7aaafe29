/*
 * Requests prepayment data for an order. Callers may set the pay type and order type before
 * sending, and onPacket writes order number, pay type and order type. parsePrepayInfo copies seven
 * string keys from the reply into a PrepayInfo.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

public class PrepayRequest extends Request
{
    private String orderNumber;
    /**
     * Defaults to 1, and orderType to 0, when their setters are not called; both values are
     * written on every build.
     */
    private int payType=1;
    private int orderType;

    public PrepayRequest(String orderNumber){
        super(EHApp.getInstance());
        setCmdId(431);
        this.orderNumber = orderNumber;
    }
    /**
     * Replaces the command id set in the constructor; the body and parsing stay the same, so call
     * it before the request is sent.
     */
    public void changeCmdId(int cmdId){
        setCmdId(cmdId);
    }

    public void setPayType(int payType){
        this.payType = payType;
    }
    public void setOrderType(int orderType){
        this.orderType = orderType;
    }
    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("order_number",orderNumber);
        buff.putInt("pay_type",payType);
        buff.putInt("order_type",orderType);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parsePrepayInfo(buff);
    }

    /**
     * Each field is read by its own key into a new holder returned per call.
     */
    public PrepayInfo parsePrepayInfo(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        PrepayInfo prepayInfo = new PrepayInfo();
        prepayInfo.apiKey = buff.getString("api_key");
        prepayInfo.appId = buff.getString("app_id");
        prepayInfo.appSecret = buff.getString("app_secret");
        prepayInfo.mchId = buff.getString("mch_id");
        prepayInfo.nonceStr = buff.getString("nonce_str");
        prepayInfo.sign = buff.getString("sign");
        prepayInfo.prepayId = buff.getString("prepay_id");
        return prepayInfo;
    }


    /**
     * Plain holder for the prepay reply values, filled field by field in parsePrepayInfo.
     */
    public static class PrepayInfo{
        public String apiKey;
        public String appId;
        public String appSecret;
        public String mchId;
        public String nonceStr;
        public String sign;
        public String prepayId;
    }
}
