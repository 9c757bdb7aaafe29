/*
 * Sends command 327 to save a user's profile and reads back the shared ret and ret_msg result.
 * Setters fill plain fields, and onPacket decides which become keys. For several fields a zero int
 * or an empty string counts as unset and is left out. The expected-birth value depends on both
 * dueDate and clientType.
 */
package com.pribelio.common.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;

public class SaveUserInfoRequest extends Request<RegisterRequest.CommonResult> {

    private String userId; //用户ID
    private int city_id; //城市ID
    private String userNickName;
    private int userAge;
    private String userHeadUrl;
    private String dueDate;
    private String phone;
    private int clientType;
    private String allergy_desc;
    private int allergy_state;

    public SaveUserInfoRequest(Context context) {
        super(context);
        setCmdId(327);
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        packetBuff.putString("user_id", userId);

        // Logs through the toString below, which omits clientType and the allergy fields.
        LogUtils.d("SaveUserInfoRequest-->" + toString());
        // Zero means unset for city_id, userAge and clientType, so a real value of 0 is never sent
        // for them.
        if (city_id != 0) {
            packetBuff.putInt("city_id", city_id);
        }

        // user_id and user_name are written on every call, even when their setters were never
        // called.
        packetBuff.putString("user_name", userNickName);

        if (userAge != 0) {
            packetBuff.putInt("client_age", userAge);
        }

        if (!TextUtils.isEmpty(userHeadUrl)) {
            packetBuff.putString("client_headimg_url", userHeadUrl);
        }

        // The real due date is sent only when it is non-empty and clientType is exactly 1. For
        // example, clientType 2 with a due date set still sends the placeholder 0000-00-00.
        if (TextUtils.isEmpty(dueDate) || clientType != 1) {
            packetBuff.putString("client_expected_birth", "0000-00-00");

        } else {
            packetBuff.putString("client_expected_birth", dueDate);
        }

        if (!TextUtils.isEmpty(phone)) {
            packetBuff.putString("phone", phone);
        }

        if (clientType != 0) {
            packetBuff.putInt("client_type", clientType);
        }
        // Both allergy keys are always written; allergy_state defaults to 0 and allergy_desc to
        // null.
        packetBuff.putInt("allergy_state", allergy_state);
        packetBuff.putString("allergy_desc", allergy_desc);
        return 0;
    }

    @Override
    public RegisterRequest.CommonResult parserResponse(PacketBuff response) throws Request.ErrorResponse, InvalidProtocolBufferException {
        RegisterRequest.CommonResult commonResult = new RegisterRequest.CommonResult();
        commonResult.setRet(response.getInt("ret"));
        commonResult.setMsg(response.getString("ret_msg"));
        return commonResult;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setAllergy_desc(String allergy_desc) {
        this.allergy_desc = allergy_desc;
    }

    public String getAllergy_desc() {
        return allergy_desc;
    }

    public void setAllergy_state(int allergy_state) {
        this.allergy_state = allergy_state;
    }

    public int getAllergy_state() {
        return allergy_state;
    }

    /**
     * Debug text for the log line in onPacket. It covers only the fields listed here.
     */
    @Override
    public String toString() {
        return "SaveUserInfoRequest{" +
                "userId='" + userId + '\'' +
                ", city_id=" + city_id +
                ", userNickName='" + userNickName + '\'' +
                ", userAge=" + userAge +
                ", userHeadUrl='" + userHeadUrl + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
