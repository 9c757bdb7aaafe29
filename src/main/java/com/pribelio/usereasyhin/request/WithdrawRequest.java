/*
 * Requests a withdrawal under command 211. It sends the amount, the withdrawal type, the real name
 * and the phone number, and returns the server's ret code and ret_msg wrapped in a
 * RegisterRequest.CommonResult.
 */
package com.pribelio.usereasyhin.request;

import android.content.Context;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;

public class WithdrawRequest extends Request {

    //用户提现金额
    private int withdrawMoney;

    //提现类型
    private int withdrawType;

    //提现人的真实姓名
    private String realName;

    //提现人的电话号码
    private String phoneNum;

    public WithdrawRequest(Context context) {
        super(context);
        setCmdId(211);
    }


    public void setWithdrawMoney(int withdrawMoney) {
        this.withdrawMoney = withdrawMoney;
    }

    public void setWithdrawType(int withdrawType) {
        this.withdrawType = withdrawType;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public int onPacket(PacketBuff pb) {
        // The amount is sent as an int in whatever unit the caller supplies, with no conversion or
        // range check.
        pb.putInt("withdraw_money", withdrawMoney);
        pb.putInt("withdraw_type", withdrawType);
        pb.putString("real_name", realName);
        pb.putString("phone_num", phoneNum);
        return 0;
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseResult(pb);
    }

    public RegisterRequest.CommonResult parseResult(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        // Unlike PhoneRegisterRequest, the packet is not checked for null, so a null packet makes
        // the getInt call below throw NullPointerException.
        RegisterRequest.CommonResult result = new RegisterRequest.CommonResult();
        result.setRet(pb.getInt("ret"));
        result.setMsg(pb.getString("ret_msg"));
        return result;
    }
}
