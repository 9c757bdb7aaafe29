/*
 * Gson fills the image URL and its link target from "pic_url" and "pic_link"; both stay null if a
 * key is missing, and being Serializable the object can go whole through Java serialization.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A banner of the encyclopedia and home feeds ("banner_list").
 */
public class EncyRecommendBanner implements Serializable {
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("pic_link")
    private String picLink;

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicLink() {
        return picLink;
    }
}
