/*
 * Reports a user's profile under command 250. The request sends the uin, type, open id, city,
 * client name and client avatar set through setters. From the reply only the type field is read
 * and returned as an Integer.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.Request;

/**
 * 上报用户资料
 */
public class UserProfileRequest extends Request {
    private int  userUin;        //用户唯一标识
    /**
     * Sent under type, and the reply's own type field is what parseType returns.
     */
    private int  type;

    private String openId;
    private String cityName;           //城市名

    private String clientName;
    private String clientHeadimg;

    public void setUserUin(int userUin) {
        this.userUin = userUin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientHeadimg(String clientHeadimg) {
        this.clientHeadimg = clientHeadimg;
    }

    public UserProfileRequest(Context context) {
        super(context);
        setCmdId(250);
    }

    @Override
    public int onPacket(PacketBuff output) {
        output.putInt("user_uin", userUin);
        output.putInt("type", type);
        output.putString("open_id", openId);
        output.putString("city_name", cityName);
        output.putString("client_name", clientName);
        output.putString("client_headimg", clientHeadimg);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException {
        return this.parseType(input);

    }

    public Integer parseType(PacketBuff input) throws ErrorResponse, InvalidProtocolBufferException{
        // The returned Integer comes from the reply and may differ from the type that was sent.
        return input.getInt("type");
    }
}
