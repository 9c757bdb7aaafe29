/*
 * Serializable article summary (icon, id, introduction, title and link), filled by Gson from
 * article_* keys or built directly through the five-argument constructor.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DoctorArticleEntity implements Serializable {
    @SerializedName("article_icon")
    private String articleIcon;
    /**
     * Id is an int, so an article_id value in the JSON that is not a whole number fails to parse.
     */
    @SerializedName("article_id")
    private int articleId;
    @SerializedName("article_introduction")
    private String articleIntroduction;
    /**
     * The article_title key is stored in articleTtile, spelled as it stands, and its accessors use
     * the same spelling.
     */
    @SerializedName("article_title")
    private String articleTtile;
    @SerializedName("article_url")
    private String articleUrl;

    /**
     * Only constructor. It takes values in the order icon, id, introduction, title, url, so
     * swapping two adjacent String arguments by mistake still compiles.
     */
    public DoctorArticleEntity(String articleIcon, int articleId, String articleIntroduction, String articleTtile, String articleUrl) {
        this.articleIcon = articleIcon;
        this.articleId = articleId;
        this.articleIntroduction = articleIntroduction;
        this.articleTtile = articleTtile;
        this.articleUrl = articleUrl;
    }

    public String getArticleIcon() {
        return articleIcon;
    }

    public void setArticleIcon(String articleIcon) {
        this.articleIcon = articleIcon;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleIntroduction() {
        return articleIntroduction;
    }

    public void setArticleIntroduction(String articleIntroduction) {
        this.articleIntroduction = articleIntroduction;
    }

    public String getArticleTtile() {
        return articleTtile;
    }

    public void setArticleTtile(String articleTtile) {
        this.articleTtile = articleTtile;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
