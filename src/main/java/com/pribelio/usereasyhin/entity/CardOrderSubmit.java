package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a membership card order: err_code and the order page to open.
 */
public class CardOrderSubmit {
    @SerializedName("err_code")
    private int err_code;
    @SerializedName("order_url")
    private String orderUrl;

    public int getErr_code() {
        return err_code;
    }

    public String getOrderUrl() {
        return orderUrl;
    }
}
