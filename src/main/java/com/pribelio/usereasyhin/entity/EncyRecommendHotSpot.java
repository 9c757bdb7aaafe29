package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one hotspot entry, filled by Gson: an int style, a blog list, and single special, article
 * and video objects. The class is Serializable, so Java serialization of an entry also needs those
 * nested types to be Serializable.
 */
public class EncyRecommendHotSpot implements Serializable {

    private int style;
    /**
     * Only blogList is renamed; special, article and video use their field names as JSON keys.
     */
    @SerializedName("blog")
    private List<EncyRecommendBlog> blogList;
    private EncyRecommendSpecial special;
    private EncyRecommendArticle article;
    private EncyRecommendVideo video;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<EncyRecommendBlog> getBlogList() {
        return blogList;
    }

    public void setBlogList(List<EncyRecommendBlog> blogList) {
        this.blogList = blogList;
    }

    public EncyRecommendSpecial getSpecial() {
        return special;
    }

    public void setSpecial(EncyRecommendSpecial special) {
        this.special = special;
    }

    public EncyRecommendArticle getArticle() {
        return article;
    }

    public void setArticle(EncyRecommendArticle article) {
        this.article = article;
    }

    public EncyRecommendVideo getVideo() {
        return video;
    }

    public void setVideo(EncyRecommendVideo video) {
        this.video = video;
    }
}
