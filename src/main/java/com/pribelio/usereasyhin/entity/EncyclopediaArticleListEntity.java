/*
 * Serves as the Gson target for one page of knowledge articles: filter ids, a page position, a
 * page total and a list of KnowledgesListBean elements. Values that look numeric, such as the page
 * fields and the read and share counts, are kept as strings, so callers must parse them and handle
 * missing or non-numeric text. The one unannotated element field, itemType, is read only from a
 * JSON key of the same name, so it stays 0 unless setItemType is called.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EncyclopediaArticleListEntity extends HttpCommonEntity{

    /**
     * It is null when the response carries no err_msg key.
     */
    @SerializedName("err_msg")
    private String errMsg;
    @SerializedName("period_id")
    private String periodId;
    @SerializedName("classify_id")
    private String classifyId;
    /**
     * The page index is held as text, so it must be parsed, for example "2" through
     * Integer.parseInt, which throws NumberFormatException on null or non-digit input.
     */
    @SerializedName("page_index")
    private String pageIndex;
    /**
     * The page total is also text, so compare it with pageIndex only after parsing both. As
     * strings, "10" sorts before "9".
     */
    @SerializedName("knowledges_pages")
    private String knowledgesPages;
    /**
     * It is null when the key is missing and empty when the JSON array is empty, so callers must
     * check both cases before iterating.
     */
    @SerializedName("knowledges_list")
    private List<KnowledgesListBean> knowledgesList;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getKnowledgesPages() {
        return knowledgesPages;
    }

    public void setKnowledgesPages(String knowledgesPages) {
        this.knowledgesPages = knowledgesPages;
    }

    public List<KnowledgesListBean> getKnowledgesList() {
        return knowledgesList;
    }

    public void setKnowledgesList(List<KnowledgesListBean> knowledgesList) {
        this.knowledgesList = knowledgesList;
    }

    /**
     * The class is static, so Gson can build its instances by reflection without an enclosing
     * EncyclopediaArticleListEntity object.
     */
    public static class KnowledgesListBean {
        @SerializedName("knowledge_id")
        private String knowledgeId;
        @SerializedName("knowledge_title")
        private String knowledgeTitle;
        @SerializedName("knowledge_creater_desc")
        private String knowledgeCreaterDesc;
        @SerializedName("knowledge_summary")
        private String knowledgeSummary;
        @SerializedName("knowledge_summary_pic_url")
        private String knowledgeSummaryPicUrl;
        /**
         * The counts arrive as strings, like the page fields, so any arithmetic on them needs
         * parsing first.
         */
        @SerializedName("knowledge_read_number")
        private String knowledgeReadNumber;
        @SerializedName("knowledge_read_good_number")
        private String knowledgeReadGoodNumber;
        @SerializedName("knowledge_share_number")
        private String knowledgeShareNumber;
        @SerializedName("knowledge_url")
        private String knowledgeUrl;
        @SerializedName("knowledge_time")
        private String knowledgeTime;
        /**
         * It keeps the raw JSON string rather than a boolean, so any check on it must compare
         * against the exact text the server sends.
         */
        @SerializedName("is_top")
        private String isTop;
        @SerializedName("knowledge_creater_headimg")
        private String knowledgeCreaterHeadimg;

        private int itemType;

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(String knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public String getKnowledgeTitle() {
            return knowledgeTitle;
        }

        public void setKnowledgeTitle(String knowledgeTitle) {
            this.knowledgeTitle = knowledgeTitle;
        }

        public String getKnowledgeCreaterDesc() {
            return knowledgeCreaterDesc;
        }

        public void setKnowledgeCreaterDesc(String knowledgeCreaterDesc) {
            this.knowledgeCreaterDesc = knowledgeCreaterDesc;
        }

        public String getKnowledgeSummary() {
            return knowledgeSummary;
        }

        public void setKnowledgeSummary(String knowledgeSummary) {
            this.knowledgeSummary = knowledgeSummary;
        }

        public String getKnowledgeSummaryPicUrl() {
            return knowledgeSummaryPicUrl;
        }

        public void setKnowledgeSummaryPicUrl(String knowledgeSummaryPicUrl) {
            this.knowledgeSummaryPicUrl = knowledgeSummaryPicUrl;
        }

        public String getKnowledgeReadNumber() {
            return knowledgeReadNumber;
        }

        public void setKnowledgeReadNumber(String knowledgeReadNumber) {
            this.knowledgeReadNumber = knowledgeReadNumber;
        }

        public String getKnowledgeReadGoodNumber() {
            return knowledgeReadGoodNumber;
        }

        public void setKnowledgeReadGoodNumber(String knowledgeReadGoodNumber) {
            this.knowledgeReadGoodNumber = knowledgeReadGoodNumber;
        }

        public String getKnowledgeShareNumber() {
            return knowledgeShareNumber;
        }

        public void setKnowledgeShareNumber(String knowledgeShareNumber) {
            this.knowledgeShareNumber = knowledgeShareNumber;
        }

        public String getKnowledgeUrl() {
            return knowledgeUrl;
        }

        public void setKnowledgeUrl(String knowledgeUrl) {
            this.knowledgeUrl = knowledgeUrl;
        }

        public String getKnowledgeTime() {
            return knowledgeTime;
        }

        public void setKnowledgeTime(String knowledgeTime) {
            this.knowledgeTime = knowledgeTime;
        }

        public String getIsTop() {
            return isTop;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public String getKnowledgeCreaterHeadimg() {
            return knowledgeCreaterHeadimg;
        }

        public void setKnowledgeCreaterHeadimg(String knowledgeCreaterHeadimg) {
            this.knowledgeCreaterHeadimg = knowledgeCreaterHeadimg;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
