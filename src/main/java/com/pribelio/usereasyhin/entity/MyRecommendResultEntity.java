/*
 * Gson fills the four share strings from the title, desc, url and img keys of the reply, on top of
 * what HttpCommonEntity holds, and the getters return them unchanged.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The share texts of the invite-a-friend entry.
 */
public class MyRecommendResultEntity extends HttpCommonEntity {
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("url")
    private String url;
    @SerializedName("img")
    private String img;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
