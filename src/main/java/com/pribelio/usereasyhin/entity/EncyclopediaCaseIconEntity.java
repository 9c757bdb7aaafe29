/*
 * Serves as the Gson target for a list of icons, each with an id, a title, an image URL, a link,
 * share text, a tips image and an int tips_on value. The error message and the list come straight
 * from the JSON keys named in the annotations; nothing is computed here.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EncyclopediaCaseIconEntity extends HttpCommonEntity {

    @SerializedName("err_msg")
    private String errMsg;
    /**
     * It is null if period_icon_list is missing from the response and empty if the array is empty.
     */
    @SerializedName("period_icon_list")
    private List<PeriodIconListBean> periodIconList;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<PeriodIconListBean> getPeriodIconList() {
        return periodIconList;
    }

    public void setPeriodIconList(List<PeriodIconListBean> periodIconList) {
        this.periodIconList = periodIconList;
    }

    /**
     * The class is static, so Gson can create its elements without an outer instance.
     */
    public static class PeriodIconListBean {
        @SerializedName("icon_id")
        private String iconId;
        @SerializedName("icon_title")
        private String iconTitle;
        @SerializedName("icon_url")
        private String iconUrl;
        @SerializedName("icon_link")
        private String iconLink;
        @SerializedName("icon_share")
        private String iconShare;
        @SerializedName("tips_icon")
        private String tipsIcon;
        /**
         * This is the element's only int field. Gson fills it from a JSON number, leaves it at 0
         * when the key is missing, and throws JsonSyntaxException for text that is not a number.
         */
        @SerializedName("tips_on")
        private int tipsOn;

        public String getIconId() {
            return iconId;
        }

        public void setIconId(String iconId) {
            this.iconId = iconId;
        }

        public String getIconTitle() {
            return iconTitle;
        }

        public void setIconTitle(String iconTitle) {
            this.iconTitle = iconTitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconLink() {
            return iconLink;
        }

        public void setIconLink(String iconLink) {
            this.iconLink = iconLink;
        }

        public String getIconShare() {
            return iconShare;
        }

        public void setIconShare(String iconShare) {
            this.iconShare = iconShare;
        }

        public String getTipsIcon() {
            return tipsIcon;
        }

        public void setTipsIcon(String tipsIcon) {
            this.tipsIcon = tipsIcon;
        }

        public int getTipsOn() {
            return tipsOn;
        }

        public void setTipsOn(int tipsOn) {
            this.tipsOn = tipsOn;
        }
    }
}
