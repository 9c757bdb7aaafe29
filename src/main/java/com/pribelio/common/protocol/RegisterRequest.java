/*
 * Carries the registration form as command 303: setters store five strings, onPacket writes them
 * under fixed keys, and parserResponse turns the reply into a CommonResult holding ret and
 * ret_msg.
 */
package com.pribelio.common.protocol;

import android.content.Context;

public class RegisterRequest extends Request<RegisterRequest.CommonResult> {

    String phoneNum;
    String passWord;
    String verifyCode;
    String nickName;
    String areaCode;

    /**
     * Shared result type, also returned by SaveUserInfoRequest. Request calls parserResponse only
     * when ret is 0, so a result delivered through its handlers always holds ret 0, and server
     * errors reach the fail listener instead.
     */
    public static class CommonResult {

        int ret;
        String msg;

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 注册请求的构造函数
     *
     * @param context
     */
    public RegisterRequest(Context context) {
        // The base class uses the context to build its RequestSender.
        super(context);
        setCmdId(303);
    }

    /**
     * 设置手机号码
     *
     * @param phoneNum
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * 设置密码
     *
     * @param passWord
     */
    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    /**
     * 设置手机验证码
     *
     * @param verifyCode
     */
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * 设置昵称
     *
     * @param nickName
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 设置国家代码
     *
     * @param areaCode
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        // All five keys are written whether or not their setter was called, so an unset field is
        // passed to putString as null. The phone number goes under user_id and the nickname under
        // user_name.
        packetBuff.putString("user_id", phoneNum);
        packetBuff.putString("user_pswd", passWord);
        packetBuff.putString("verify_code", verifyCode);
        packetBuff.putString("user_name", nickName);
        packetBuff.putString("area_code", areaCode);
        return 0;
    }

    @Override
    public CommonResult parserResponse(PacketBuff response) throws Request.ErrorResponse, InvalidProtocolBufferException {
        RegisterRequest.CommonResult commonResult = new RegisterRequest.CommonResult();
        // A failing read throws out of the method, so no partly filled result is returned.
        commonResult.setRet(response.getInt("ret"));
        commonResult.setMsg(response.getString("ret_msg"));
        return commonResult;
    }
}
