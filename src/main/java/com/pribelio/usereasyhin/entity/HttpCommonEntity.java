package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The common part of every HTTP "result" object: err_code is 0 on success. Serializable because
 * results such as BindedAccountListEntity are passed in intents.
 */
public class HttpCommonEntity implements Serializable {
    @SerializedName("err_code")
    private int errCode;

    public int getErrCode() {
        return errCode;
    }
}
