/*
 * Requests VIP privilege flags. An optional request type goes into the body, and the reply's three
 * int flags are copied into a VipPrivilege.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.entity.VipPrivilege;

/**
 * 获取Vip特权
 */
public class VipPrivilegeRequest extends Request {
    /**
     * 0 means unset: onPacket then leaves request_type out of the body, so a type of 0 is never
     * sent explicitly.
     */
    private int requestType;

    public VipPrivilegeRequest() {
        super(EHApp.getInstance());
        setCmdId(255);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        if (requestType != 0) {
            buff.putInt("request_type", requestType);
        }
        return 0;
    }

    /**
     * Takes effect only if called before the packet is built, because onPacket reads the field at
     * that time.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public Object parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return parsePrivilege(buff);
    }

    /**
     * Each flag is stored as the raw int from the reply, with no conversion to boolean.
     */
    public VipPrivilege parsePrivilege(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        VipPrivilege vipPrivilege = new VipPrivilege();
        vipPrivilege.setHasPrivilege(buff.getInt("has_privilege"));
        vipPrivilege.setIsVipEnable(buff.getInt("is_vip_enable"));
        vipPrivilege.setHasRequestPrivilege(buff.getInt("has_request_privilege"));
        return vipPrivilege;
    }
}
