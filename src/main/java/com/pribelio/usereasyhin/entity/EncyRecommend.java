/*
 * Gathers recommendation data that Gson fills from seven JSON list keys named by @SerializedName:
 * banners, reads, hotspots, articles, foods, diseases and topic articles. Each list is exposed
 * through a getter and setter pair with no further processing.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 百科首页返回的推荐数据
 */
public class EncyRecommend extends HttpCommonEntity {

    /**
     * Gson leaves any list whose key is absent from the reply as null rather than empty, so check
     * for null before iterating.
     */
    @SerializedName("banner_list")
    private List<EncyRecommendBanner> bannerList;
    @SerializedName("read_list")
    private List<EncyRecommendRead> readList;
    /**
     * The Java name hotList differs from the JSON key hotspot_list, so the annotation, not the
     * field name, decides what Gson reads. The same holds for babyFoodList and diseaseCaseList.
     */
    @SerializedName("hotspot_list")
    private List<EncyRecommendHotSpot> hotList;
    @SerializedName("article_list")
    private List<TodayArticle> articleList;
    @SerializedName("food_list")
    private List<BabyFood> babyFoodList;
    @SerializedName("disease_list")
    private List<DiseaseCase> diseaseCaseList;
    @SerializedName("topic_article_list")
    private List<TopticArticle> topicArticleList;

    public List<TopticArticle> getTopicArticleList() {
        return topicArticleList;
    }

    public void setTopicArticleList(List<TopticArticle> topicArticleList) {
        this.topicArticleList = topicArticleList;
    }

    public List<TodayArticle> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<TodayArticle> articleList) {
        this.articleList = articleList;
    }

    public List<BabyFood> getBabyFoodList() {
        return babyFoodList;
    }

    public void setBabyFoodList(List<BabyFood> babyFoodList) {
        this.babyFoodList = babyFoodList;
    }

    public List<DiseaseCase> getDiseaseCaseList() {
        return diseaseCaseList;
    }

    public void setDiseaseCaseList(List<DiseaseCase> diseaseCaseList) {
        this.diseaseCaseList = diseaseCaseList;
    }

    public List<EncyRecommendBanner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<EncyRecommendBanner> bannerList) {
        this.bannerList = bannerList;
    }

    public List<EncyRecommendRead> getReadList() {
        return readList;
    }

    public void setReadList(List<EncyRecommendRead> readList) {
        this.readList = readList;
    }

    public List<EncyRecommendHotSpot> getHotList() {
        return hotList;
    }

    public void setHotList(List<EncyRecommendHotSpot> hotList) {
        this.hotList = hotList;
    }
}
