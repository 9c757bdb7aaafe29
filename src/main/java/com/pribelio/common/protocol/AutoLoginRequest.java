/*
 * Logs a user back in under command id 0x141 by sending the stored user id, device id and session
 * key. A normal reply is parsed into a LoginEntity with the uin, a session key and a user name. A
 * failure reply is parsed by this same object into a LoginEntity that carries only version fields
 * from version_list. Callers set the three fields before the packet is built.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;

public class AutoLoginRequest extends Request<LoginRequest.LoginEntity> implements Request.FailParser<LoginRequest.LoginEntity> {
    private static final String TAG = "AutoLoginRequest";
    /**
     * Package-private, so classes in this package can read or set these fields without the
     * accessors.
     */
    String userId;
    String deviceId;
    byte[] sessionKey;

    public AutoLoginRequest(Context context) {
        super(context);
        setCmdId(0x141);
        setFailParser(this);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("user_id", userId);
        // The device id goes out under the key device_token.
        buff.putString("device_token", deviceId);
        buff.putBytes("session_key", sessionKey);
        return 0;
    }

    @Override
    public LoginRequest.LoginEntity parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        LoginRequest.LoginEntity loginEntity = new LoginRequest.LoginEntity();
        loginEntity.setUin(buff.getInt("user_uin"));
        // The session_key from the reply goes only into the returned entity; this request's own
        // sessionKey field is left unchanged.
        loginEntity.setSessionKey(buff.getBytes("session_key"));
        loginEntity.setNickName(buff.getString("user_name"));

        return loginEntity;

    }

    /**
     * With a null buff or an empty version_list, the LoginEntity is returned without any version
     * setter having been called.
     */
    @Override
    public LoginRequest.LoginEntity parserFailResponse(PacketBuff buff) throws Exception {
        LoginRequest.LoginEntity loginEntity = new LoginRequest.LoginEntity();
        if (buff != null) {
            ProtocolEntityArray protocolEntityArray = buff.getEntityArray("version_list");
            if (protocolEntityArray != null && protocolEntityArray.length() > 0) {
                // A later non-null entry overwrites the four fields set by an earlier one.
                for (int i = 0; i < protocolEntityArray.length(); i++) {
                    ProtocolEntity protocolEntity = protocolEntityArray.get(i);
                    if (protocolEntity != null) {
                        loginEntity.setNewest_version_no(protocolEntity.getLong("newest_version_no"));
                        loginEntity.setVersion_wording(protocolEntity.getString("version_wording"));
                        loginEntity.setVersion_detail(protocolEntity.getString("version_detail"));
                        loginEntity.setUpdate_url(protocolEntity.getString("update_url"));
                        LogUtils.i(TAG, "AutoLoginRequest获取版本号的数据newest_version_no:" + protocolEntity.getLong("newest_version_no"));
                        LogUtils.i(TAG, "AutoLoginRequest获取版本号的数据version_wording:" + protocolEntity.getString("version_wording"));
                        LogUtils.i(TAG, "AutoLoginRequest获取版本号的数据version_detail:" + protocolEntity.getString("version_detail"));
                        LogUtils.i(TAG, "AutoLoginRequest获取版本号的数据update_url:" + protocolEntity.getString("update_url"));
                    }
                }

            }
        }

        return loginEntity;
    }


}
