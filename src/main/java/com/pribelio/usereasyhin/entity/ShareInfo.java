package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Share texts set by a web page.
 */
public class ShareInfo {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("image")
    public String image;
    @SerializedName("url")
    public String url;
}
