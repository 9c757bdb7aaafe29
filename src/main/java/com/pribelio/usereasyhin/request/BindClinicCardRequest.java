/*
 * Sends a clinic card binding under command 273. The caller fills the phone number, type, verify
 * code and optionally the earlier bound number through setters. The request then writes them, and
 * the reply's state and previously bound number are read into a BindClinicCardEntity.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.BindClinicCardEntity;

/**
 * 绑定就诊卡
 */
public class  BindClinicCardRequest extends Request {

    private String cardPhoneNum;//就诊卡绑定手机号
    private String lastBindPhoneNum;//之前已经绑定成功的手机号
    /**
     * Decides whether last_bind_phone_num is sent; it defaults to 0 when setType is never called.
     */
    private int type;
    private String verifyCode;//验证码

    public void setCardPhoneNum(String cardPhoneNum) {
        this.cardPhoneNum = cardPhoneNum;
    }

    public void setLastBindPhoneNum(String lastBindPhoneNum) {
        this.lastBindPhoneNum = lastBindPhoneNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public BindClinicCardRequest(Context context) {
        super(context);
        setCmdId(273);
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putString("card_phone_num", cardPhoneNum);
        // The earlier bound number is sent only when type is 1; for any other type the field is
        // left out even if setLastBindPhoneNum was called.
        if(1==type) {
            output.putString("last_bind_phone_num", lastBindPhoneNum);
        }
        // type itself is always written, after the optional field and before the verify code.
        output.putInt("type", type);
        output.putString("verify_code", verifyCode);

        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseBindResult(input);
    }

    public BindClinicCardEntity parseBindResult(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        BindClinicCardEntity entity = new BindClinicCardEntity();
        // state is copied as an int, with no interpretation here.
        entity.setState(input.getInt("state"));
        entity.setLastBindPhoneNum(input.getString("last_bind_phone_num"));//之前已经绑定过的手机号

        return entity;
    }
}
