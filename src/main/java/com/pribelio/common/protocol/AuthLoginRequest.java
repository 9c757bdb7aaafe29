/*
 * Sends a third-party login as command 313. The device token and client source are fixed at
 * construction, and the account ids and profile are set afterwards through setters. onPacket
 * writes all seven values, and parserResponse returns the user's uin and session key in a small
 * Result holder.
 */
package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 313 logs in with a third-party account (WeChat, QQ or Weibo) after the platform's own
 * sign-in, sending the profile the platform returned.
 */
public class AuthLoginRequest extends Request<AuthLoginRequest.Result> {
    /**
     * Final, so one request object always reports the same device and client source.
     */
    private final String deviceToken;
    private final int clientSource;
    private String userId;
    private String unionId;
    private String userName;
    private String userHead;
    private String city;

    public AuthLoginRequest(Context context, String deviceToken, int clientSource) {
        super(context);
        setCmdId(313);
        this.deviceToken = deviceToken;
        this.clientSource = clientSource;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("user_id", userId);
        buff.putString("union_id", unionId);
        buff.putInt("client_source", clientSource);
        buff.putString("device_token", deviceToken);
        buff.putString("user_name", userName);
        // The avatar goes out under user_headimg, not a user_head key.
        buff.putString("user_headimg", userHead);
        buff.putString("city", city);
        return 0;
    }

    @Override
    public Result parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        Result result = new Result();
        result.uin = buff.getInt("user_uin");
        // The session key is read as raw bytes and stored as returned, without conversion to text.
        result.sessionKey = buff.getBytes("session_key");
        return result;
    }

    public static class Result {
        public int uin;
        public byte[] sessionKey;
    }
}
