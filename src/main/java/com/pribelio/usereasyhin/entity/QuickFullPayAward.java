/*
 * Maps the JSON keys is_get_price and is_full_pay onto two int flags, added to what
 * HttpCommonEntity carries.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

public class QuickFullPayAward extends HttpCommonEntity {
    /**
     * Either flag stays 0 when its key is absent from the JSON.
     */
    @SerializedName("is_get_price")
    private int isGetPrice;
    @SerializedName("is_full_pay")
    private int isFullPay;

    public int getIsGetPrice() {
        return isGetPrice;
    }

    public void setIsGetPrice(int isGetPrice) {
        this.isGetPrice = isGetPrice;
    }

    public int getIsFullPay() {
        return isFullPay;
    }

    public void setIsFullPay(int isFullPay) {
        this.isFullPay = isFullPay;
    }
}
