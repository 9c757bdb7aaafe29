/*
 * Gson fills list with one TipsEntity for each item of the reply, each holding a title, content,
 * image and link as sent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The little tips of the period.
 */
public class TipsList extends HttpCommonEntity {
    @SerializedName("list")
    private List<TipsEntity> list;

    public List<TipsEntity> getList() {
        return list;
    }

    /**
     * Each tip is Serializable on its own, so a single tip can be written without the list around
     * it.
     */
    public static class TipsEntity implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("image")
        private String image;
        @SerializedName("link")
        private String link;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
