/*
 * Logs in under command 311 with the values stored by the four setters, then reads the uin,
 * session key and nickname into a LoginEntity. The same LoginEntity type also holds version
 * details, which parserResponse here leaves at 0 and null.
 */
package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 311 logs in with the phone number and password. The reply carries the user's uin, the
 * session key for later packets and the nickname.
 */
public class LoginRequest extends Request<LoginRequest.LoginEntity> {
    private String userName;
    private String passWord;
    private String areaCode;
    /**
     * Sent under device_token, the same key the third-party login request uses for its device
     * token.
     */
    private String deviceId;

    public LoginRequest(Context context) {
        super(context);
        setCmdId(311);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        // userName is sent under the user_id key and passWord under user_pswd.
        buff.putString("user_id", userName);
        buff.putString("user_pswd", passWord);
        buff.putString("area_code", areaCode);
        // The value set through setDeviceId is sent as device_token.
        buff.putString("device_token", deviceId);
        return 0;
    }

    @Override
    public LoginEntity parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        LoginEntity loginEntity = new LoginEntity();
        loginEntity.setUin(buff.getInt("user_uin"));
        // Stored as the byte array the buffer returns, with no conversion to text.
        loginEntity.setSessionKey(buff.getBytes("session_key"));
        // The reply's user_name is stored as the nickname, not as the login name sent under
        // user_id.
        loginEntity.setNickName(buff.getString("user_name"));
        return loginEntity;
    }

    /**
     * A login result, also used by auto login. The version fields are only filled from the
     * version_list of an auto login that the server turned down.
     */
    public static class LoginEntity {
        private int uin;
        private byte[] sessionKey;
        private String nickName;
        /**
         * Stays 0, and the three strings below stay null, for any entity built by this request's
         * parserResponse.
         */
        private long newest_version_no;
        private String version_wording;
        private String version_detail;
        private String update_url;

        public int getUin() {
            return uin;
        }

        public void setUin(int uin) {
            this.uin = uin;
        }

        /**
         * Returns the stored array itself, so changes made by the caller reach the entity.
         */
        public byte[] getSessionKey() {
            return sessionKey;
        }

        /**
         * Keeps the passed array, not a copy.
         */
        public void setSessionKey(byte[] sessionKey) {
            this.sessionKey = sessionKey;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public long getNewest_version_no() {
            return newest_version_no;
        }

        public void setNewest_version_no(long newest_version_no) {
            this.newest_version_no = newest_version_no;
        }

        public String getVersion_wording() {
            return version_wording;
        }

        public void setVersion_wording(String version_wording) {
            this.version_wording = version_wording;
        }

        public String getVersion_detail() {
            return version_detail;
        }

        public void setVersion_detail(String version_detail) {
            this.version_detail = version_detail;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }
    }
}
