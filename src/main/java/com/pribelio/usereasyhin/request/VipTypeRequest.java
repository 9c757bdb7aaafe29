/*
 * Asks for the user's VIP type with an empty body. Returns a VipTypeResult holding the reply's
 * "vip_type", "has_clinic_card" and "has_service_card" ints.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

/**
 * 获取用户vip类型
 */
public class VipTypeRequest extends Request
{
    public VipTypeRequest(Context context){
        super(context);
        setCmdId(276);
    }
    @Override
    public int onPacket(PacketBuff buff) {
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parseVipType(buff);
    }

    /**
     * Creates a fresh result on every call, so earlier results are never overwritten.
     */
    public VipTypeResult parseVipType(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException{
        VipTypeResult result = new VipTypeResult();
        result.vipType = buff.getInt("vip_type");
        result.hasClinicCard = buff.getInt("has_clinic_card");
        result.hasServiceCard = buff.getInt("has_service_card");
        return result;
    }

    /**
     * A non-static inner class, so each instance holds a reference to the VipTypeRequest that
     * created it, and constructing one outside this class needs a request instance.
     */
    public class VipTypeResult{
        public int vipType;
        public int hasClinicCard;
        public int hasServiceCard;
    }
}
