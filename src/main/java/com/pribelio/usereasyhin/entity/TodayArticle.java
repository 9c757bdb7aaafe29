/*
 * Gson model for one daily knowledge article: each field is filled from the JSON key named in its
 * @SerializedName, and getters and setters expose the fields unchanged. Implementing Serializable
 * lets the object be written with Java serialization as a whole.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TodayArticle implements Serializable{

    /**
     * The annotation value, not the Java field name, decides which JSON key fills the field, so
     * fields can be renamed freely as long as the annotation string stays the same.
     */
    @SerializedName("knowledge_title")
    private String knowledgeTitle;
    @SerializedName("knowledge_url")
    private String knowledgeUrl;
    /**
     * Fed from the key "knowledge_creater_headimg" even though the field and its accessors use a
     * different spelling; code must use the accessor names as they stand.
     */
    @SerializedName("knowledge_creater_headimg")
    private String knowledgeCreaterHeading;
    @SerializedName("knowledge_creater_desc")
    private String knowledgeCreaterDesc;
    @SerializedName("knowledge_summary_pic_url")
    private String knowledgeSummaryPicUrl;

    public String getKnowledgeTitle() {
        return knowledgeTitle;
    }

    public void setKnowledgeTitle(String knowledgeTitle) {
        this.knowledgeTitle = knowledgeTitle;
    }

    public String getKnowledgeUrl() {
        return knowledgeUrl;
    }

    public void setKnowledgeUrl(String knowledgeUrl) {
        this.knowledgeUrl = knowledgeUrl;
    }

    public String getKnowledgeCreaterHeading() {
        return knowledgeCreaterHeading;
    }

    public void setKnowledgeCreaterHeading(String knowledgeCreaterHeading) {
        this.knowledgeCreaterHeading = knowledgeCreaterHeading;
    }

    public String getKnowledgeCreaterDesc() {
        return knowledgeCreaterDesc;
    }

    public void setKnowledgeCreaterDesc(String knowledgeCreaterDesc) {
        this.knowledgeCreaterDesc = knowledgeCreaterDesc;
    }

    public String getKnowledgeSummaryPicUrl() {
        return knowledgeSummaryPicUrl;
    }

    public void setKnowledgeSummaryPicUrl(String knowledgeSummaryPicUrl) {
        this.knowledgeSummaryPicUrl = knowledgeSummaryPicUrl;
    }
}
