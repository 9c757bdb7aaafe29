/*
 * Gson-mapped response holding the knowledge base articles: the article_list JSON array becomes a
 * list of TodayArticle, beside whatever fields the parent entity declares.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EncyclopediaKnowledgeBaseListEntity extends HttpCommonEntity implements Serializable{

    @SerializedName("article_list")
    private List<TodayArticle> articleList;

    public List<TodayArticle> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<TodayArticle> articleList) {
        this.articleList = articleList;
    }
}
