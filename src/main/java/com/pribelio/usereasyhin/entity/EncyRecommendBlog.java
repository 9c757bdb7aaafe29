/*
 * Read-only Gson holder of a column article's name, content text, image URL and link; there are no
 * setters, and any missing JSON key leaves its getter returning null.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A column article of a hot spot ("blog").
 */
public class EncyRecommendBlog implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("content")
    private String content;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("link")
    private String link;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
