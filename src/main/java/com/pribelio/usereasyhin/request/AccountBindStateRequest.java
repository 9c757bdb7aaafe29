/*
 * Builds a command-249 request that sends a bind type and an open id, and turns the reply into an
 * AccountBindStateEntity. Callers set type and openId through the setters before the packet is
 * written, because onPacket reads whatever the fields hold at that moment. An unset type goes out
 * as 0 and an unset openId as null.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.entity.AccountBindStateEntity;

public class AccountBindStateRequest extends Request {

    private int type;
    private String openId;

    @Override
    public Object parserResponse(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        return parseAccountBindState(in);
    }

    public void setType(int type){
        this.type = type;
    }

    public void setOpenId(String openId){
        this.openId = openId;
    }

    public AccountBindStateRequest(Context context) {
        super(context);
        this.setCmdId(249);
    }

    @Override
    public int onPacket(PacketBuff out) {
        out.putInt("type", this.type);
        out.putString("open_id", this.openId);
        return 0;
    }

    /**
     * Reads four fields from the top level of the reply. type and open_id are read back from the
     * reply rather than copied from this request's fields.
     */
    public AccountBindStateEntity parseAccountBindState(PacketBuff in) throws ErrorResponse, InvalidProtocolBufferException {
        AccountBindStateEntity entity = new AccountBindStateEntity();
        entity.setType(in.getInt("type"));
        entity.setIsOnlyBind(in.getInt("is_only_bind"));
        entity.setIsOtherBind(in.getInt("is_other_bind"));
        entity.setOpenId(in.getString("open_id"));
        return entity;
    }
}
