package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Clinic system (HIS) reply {"code": 0, "data": ...}; code 0 means success.
 */
public class HisHttpDataPackage<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
