/*
 * Holds one episode of a video series, read by Gson from the keys title, time and link into
 * read-only fields.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An episode of a video series.
 */
public class EncyRecommendVideoList implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("time")
    private String time;
    @SerializedName("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }
}
