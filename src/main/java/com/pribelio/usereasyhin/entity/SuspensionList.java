/*
 * Gson model of a floating-campaign reply made of err_code, err_msg and a suspension_list array.
 * Each item in the array holds an id, a campaign link, a name, a period, an image link and a gone
 * flag. The item key names are public constants that drive the @SerializedName bindings and are
 * also available to code that reads these keys by name, so renaming a constant renames the key in
 * both places.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuspensionList {

    /**
     * 悬浮字段定义
     */
    public static final String NAME_SUSPENSION_LIST = "suspension_list";
    public static final String NAME_ID = "f_physical_id";
    public static final String NAME_CAMPAIGN_URL = "f_campaign_url";
    public static final String NAME_CAMPAIGN_NAME = "f_campaign_name";
    public static final String NAME_CAMPAIGN_PERIOD = "f_campaign_period";
    public static final String NAME_IMG_URL = "f_img_url";
    public static final String NAME_IS_GONE = "f_is_gone";

    /**
     * The top-level fields below write these keys as literals, so renaming one means changing both
     * the constant and the annotation.
     */
    public static final String NAME_ERR_CODE = "err_code";
    public static final String NAME_ERR_MSG = "err_msg";

    @SerializedName("err_code")
    private int errCode;
    @SerializedName("err_msg")
    private String errMsg;
    /**
     * Null when suspension_list is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("suspension_list")
    private List<Suspension> sList;

    public List<Suspension> getsList() {
        return sList;
    }

    public void setsList(List<Suspension> sList) {
        this.sList = sList;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * A non-static inner class whose values are all kept as the strings received, including the
     * period and the gone flag.
     */
    public class Suspension{
        @SerializedName(NAME_ID)
        private String id;
        @SerializedName(NAME_CAMPAIGN_URL)
        private String campaignUrl;
        @SerializedName(NAME_CAMPAIGN_NAME)
        private String campaignName;
        @SerializedName(NAME_CAMPAIGN_PERIOD)
        private String campaignPeriod;
        @SerializedName(NAME_IMG_URL)
        private String imgUrl;
        /**
         * The gone flag is text rather than a boolean, so callers compare its string value.
         */
        @SerializedName(NAME_IS_GONE)
        private String isGone;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCampaignUrl() {
            return campaignUrl;
        }

        public void setCampaignUrl(String campaignUrl) {
            this.campaignUrl = campaignUrl;
        }

        public String getCampaignName() {
            return campaignName;
        }

        public void setCampaignName(String campaignName) {
            this.campaignName = campaignName;
        }

        public String getIsGone() {
            return isGone;
        }

        public void setIsGone(String isGone) {
            this.isGone = isGone;
        }

        public String getCampaignPeriod() {
            return campaignPeriod;
        }

        public void setCampaignPeriod(String campaignPeriod) {
            this.campaignPeriod = campaignPeriod;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
