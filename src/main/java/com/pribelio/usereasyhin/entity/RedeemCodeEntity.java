/*
 * Gson-mapped reply to a redeem-code request, adding a card type, a code type, an error message
 * and a jump link to the fields of HttpCommonEntity.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 兑换码实体类
 *
 */
public class RedeemCodeEntity extends HttpCommonEntity {
    /**
     * Known type values, 1 for a VIP card and 2 for a health plan; neither setter checks its input
     * against them, so any int is stored.
     */
    public static final int TYPE_VIP_CARD = 1;
    public static final int TYPE_HEALTH_PLAN = 2;
    @SerializedName("card_type")
    private int cardType;
    @SerializedName("code_type")
    private int codeType;
    /**
     * Both strings stay null when their JSON keys are missing.
     */
    @SerializedName("err_msg")
    private String errMsg;
    @SerializedName("skip_url")
    private String skipUrl;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }
}
