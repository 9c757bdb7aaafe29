/*
 * Sends command 384 with a phone number, verify code and area code, plus optional third-party
 * fields. It reads back the phone and whether a password exists. The constructor captures the
 * required values. Setters supply the optional ones, which stay out of the packet while they hold
 * their unset values. parserResponse never throws, so a partial reply still yields a result.
 */
package com.pribelio.common.protocol;

import android.text.TextUtils;

import com.pribelio.common.ui.BasePribeLioApp;

public class UpdatePhoneRequest extends Request<UpdatePhoneRequest.UpdatePhoneResult> {

    private String mPhone;
    private String mVerifyCode;
    private String mArea_code;
    private String thirdOpenId;
    /**
     * -1 marks unset for both ints, and onPacket sends each only when it differs from -1.
     */
    private int thirdPartUserNew = -1;
    private int clientSource = -1;

    public UpdatePhoneRequest(String phone, String verifyCode, String area_code) {
        super(BasePribeLioApp.getInstance());
        setCmdId(384);
        mPhone = phone;
        mVerifyCode = verifyCode;
        mArea_code = area_code;
    }

    public void setThirdOpenId(String thirdOpenId) {
        this.thirdOpenId = thirdOpenId;
    }

    public void setThirdPartUserNew(int thirdPartUserNew) {
        this.thirdPartUserNew = thirdPartUserNew;
    }

    public void setClientSource(int clientSource) {
        this.clientSource = clientSource;
    }

    /**
     * Widens setCmdId from protected to public and only delegates.
     */
    @Override
    public void setCmdId(int cmdId) {
        super.setCmdId(cmdId);
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("phone", mPhone);
        packetBuff.putString("verify_code", mVerifyCode);
        packetBuff.putString("area_code", mArea_code);
        // third_open_id is sent only when non-empty.
        if (!TextUtils.isEmpty(thirdOpenId)) {
            packetBuff.putString("third_open_id", thirdOpenId);
        }
        if (thirdPartUserNew != -1) {
            packetBuff.putInt("third_part_user_new", thirdPartUserNew);
        }
        if (clientSource != -1) {
            packetBuff.putInt("client_source", clientSource);
        }

        return 0;
    }

    @Override
    public UpdatePhoneResult parserResponse(PacketBuff rsp) throws ErrorResponse, InvalidProtocolBufferException {
        UpdatePhoneResult result = new UpdatePhoneResult();
        // The first exception stops reading and is only printed. If phone fails, password_exit is
        // not read and passwordExit stays false. A result is returned on every path, so Request
        // never sees a null response here.
        try {
            result.setPhone(rsp.getString("phone"));
            // Only a value of exactly 1 counts as true.
            result.setPasswordExit(rsp.getInt("password_exit") == 1);
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A non-static inner class, so each result keeps a reference to the request that created it
     * and can be built only from an instance.
     */
    public class UpdatePhoneResult {
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isPasswordExit() {
            return passwordExit;
        }

        public void setPasswordExit(boolean passwordExit) {
            this.passwordExit = passwordExit;
        }

        private boolean passwordExit;
    }

}
