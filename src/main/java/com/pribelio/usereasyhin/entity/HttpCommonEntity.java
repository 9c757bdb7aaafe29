package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of every HTTP "result" object: err_code is 0 on success.
 */
public class HttpCommonEntity {
    @SerializedName("err_code")
    private int errCode;

    public int getErrCode() {
        return errCode;
    }
}
