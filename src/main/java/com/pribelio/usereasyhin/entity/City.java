package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A city of the old doctor list filter.
 */
public class City {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
}
