/*
 * Article item built from JSON through @SerializedName keys; it inherits whatever HomeBean
 * provides and adds a picture, link, title, cover image, topic name and a physical_id. Getters and
 * setters pass values through unchanged.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopticArticle extends HomeBean implements Serializable {
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    /**
     * Unlike the other fields, cover_img and physical_id keep snake_case Java names, and their
     * accessors mirror that spelling.
     */
    @SerializedName("cover_img")
    private String cover_img;
    @SerializedName("topic_name")
    private String topicName;
    @SerializedName("physical_id")
    private String physical_id;

    public void setPhysical_id(String physical_id) { this.physical_id = physical_id;}

    public String getPhysical_id() { return this.physical_id;}

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getCover_img() { return cover_img;}

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
