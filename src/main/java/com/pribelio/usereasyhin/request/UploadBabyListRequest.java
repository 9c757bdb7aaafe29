/*
 * Uploads a user's babies as one string under command 280. The reply's ret code is returned as an
 * Integer and logged before it is returned.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.utils.LogUtils;

/**
 * 上传宝宝列表
 */
public class UploadBabyListRequest extends Request {

    /**
     * The whole list travels as one String; any encoding of the babies inside it is chosen by the
     * caller.
     */
    private String babyList;

    public UploadBabyListRequest(Context context) {
        super(context);
        setCmdId(280);
    }

    public void setBabyList(String babyList) {
        this.babyList = babyList;
    }

    @Override
    public int onPacket(PacketBuff output) {
        // Sent as is, even if setBabyList was never called and the value is still null.
        output.putString("baby_list", babyList);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input)
            throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseRet(input);
    }

    public Integer parseRet(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        // ret is read twice, once for the log and once for the return; both reads give the same
        // value.
        LogUtils.debug("xu", "后台返回结果:" + input.getInt("ret"));
        return input.getInt("ret");
    }
}
