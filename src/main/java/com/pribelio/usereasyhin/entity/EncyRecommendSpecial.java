/*
 * Holds one special-topic card that Gson fills from the keys title, content, pic_url and link. It
 * has no setters, so each field keeps what deserialization gave it, or null when the reply lacks
 * that key.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A special topic of a hot spot.
 */
public class EncyRecommendSpecial implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLink() {
        return link;
    }
}
