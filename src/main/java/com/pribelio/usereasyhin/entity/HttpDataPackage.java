package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * HTTP reply {"result": {...}}; T is the type of the "result" object.
 */
public class HttpDataPackage<T> {
    @SerializedName("result")
    private T result;

    public T getResult() {
        return result;
    }
}
