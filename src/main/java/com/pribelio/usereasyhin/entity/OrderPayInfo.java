package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An order the web page asks to pay; payType "1" is WeChat.
 */
public class OrderPayInfo {
    @SerializedName("pay_id")
    private String payId;
    @SerializedName("pay_type")
    private String payType;

    public String getPayId() {
        return payId;
    }

    public String getPayType() {
        return payType;
    }
}
