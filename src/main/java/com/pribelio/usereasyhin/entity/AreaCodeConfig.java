package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A country or region and its phone area code.
 */
public class AreaCodeConfig {
    @SerializedName("name")
    private String name;
    @SerializedName("area_code")
    private int areaCode;

    public String getName() {
        return name;
    }

    public int getAreaCode() {
        return areaCode;
    }
}
