/*
 * Holds one hot-spot video entry that Gson maps from JSON, with nested EncyRecommendVideoList
 * items for the episodes. The class only exposes getters, so the parsed reply fully decides its
 * contents.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A video of a hot spot; type 1 is a single video, otherwise a series in list.
 */
public class EncyRecommendVideo implements Serializable {
    /**
     * This defaults to 0 when "type" is absent, which differs from 1, so a missing key is treated
     * like the series case.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("time")
    private String time;
    @SerializedName("link")
    private String link;
    /**
     * Gson leaves this null, not empty, when the reply has no "list" key, so callers should check
     * for null before iterating.
     */
    @SerializedName("list")
    private List<EncyRecommendVideoList> list;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }

    public List<EncyRecommendVideoList> getList() {
        return list;
    }
}
