/*
 * Maps the membership-card list response: an error code under err_code and an array under
 * membership_card_list, with each element read into a CardList. Every JSON key is held in a
 * private String constant and passed to @SerializedName, which works because each one is a
 * compile-time constant. CardList is a bean of images, names, prices, links and provider details
 * plus a list of privilege names. Its getters and setters only read and write fields.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardListEntity {
    /**
     * Private, so their only uses are the annotations below; changing a value changes which JSON
     * key Gson reads for that field.
     */
    private static final String MEMBERSHIP_CARD_LIST = "membership_card_list";
    private static final String ERR_CODE = "err_code";

    /**
     * Two int codes for whether a card has sub-items. cardCategoryUi is the one int field in
     * CardList, while cardCategory is a String.
     */
    public static final int TYPE_CATEGORY = 1;  // 有子项目
    public static final int TYPE_NOT_CATEGORY = 2;  //没有子项目

    /**
     * Kept as the int the server sends; nothing here interprets it.
     */
    @SerializedName(ERR_CODE)
    private int err_code;
    @SerializedName(MEMBERSHIP_CARD_LIST)
    private List<CardList> membershipCardList;

    /**
     * Returns the list Gson built, which stays null if the response lacked membership_card_list.
     */
    public List<CardList> getMembershipCardList() {
        return membershipCardList;
    }

    public void setMembershipCardList(List<CardList> membershipCardList) {
        this.membershipCardList = membershipCardList;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    /**
     * Non-static inner class mapping one card. Its constants name the keys of each element: all
     * start with f_ except privilege_name.
     */
    public class CardList {

        private static final String BACKGROUND_IMG = "f_background_img";
        private static final String CARD_ADS_IMG = "f_ads_recommendation_img";
        private static final String CARD_CATEGORY = "f_card_category";
        private static final String CARD_CATEGORY_UI = "f_card_category_ui";
        private static final String CARD_HAVE_SALED = "f_card_have_saled";
        private static final String CARD_NAME = "f_card_name";
        private static final String CARD_TYPE = "f_card_type";
        private static final String COLOR_RGB = "f_color_rgb";
        private static final String CURRENT_PRICE = "f_current_price";
        private static final String DETAIL_LINK = "f_detail_link";
        private static final String IF_USE_LINK = "f_if_use_link";
        private static final String MSG_NAME = "f_msg_name";
        private static final String ORIGINAL_PRICE = "f_original_price";
        private static final String PROVIDER = "f_provider";
        private static final String PROVIDER_LOGO = "f_provider_logo";
        private static final String PROVIDER_TYPE = "f_provider_type";
        /**
         * Gson matches the key string f_valid_time; the constant's own name plays no part.
         */
        private static final String VAILD_TIME = "f_valid_time";
        private static final String PRIVILEGE_NAME = "privilege_name";

        @SerializedName(BACKGROUND_IMG)
        private String backgroundImg;

        @SerializedName(CARD_ADS_IMG)
        private String cardAdImg;

        @SerializedName(CARD_CATEGORY)
        private String cardCategory;

        /**
         * The only numeric card field; prices, sold counts and flags such as ifUseLink stay as
         * Strings, so any arithmetic or test needs parsing first.
         */
        @SerializedName(CARD_CATEGORY_UI)
        private int cardCategoryUi;

        @SerializedName(CARD_HAVE_SALED)
        private String cardHaveSaled;

        @SerializedName(CARD_NAME)
        private String cardName;

        @SerializedName(CARD_TYPE)
        private String cardType;

        /**
         * A String; turning its text into a colour is left to callers.
         */
        @SerializedName(COLOR_RGB)
        private String colorRgb;

        /**
         * Current and original price both arrive as Strings, so comparing them, for example "99"
         * against "129", needs numeric parsing; compared as text, "99" sorts after "129".
         */
        @SerializedName(CURRENT_PRICE)
        private String currentPrice;

        @SerializedName(DETAIL_LINK)
        private String detailLink;

        /**
         * A String rather than a boolean, so callers must compare its text.
         */
        @SerializedName(IF_USE_LINK)
        private String ifUseLink;

        @SerializedName(MSG_NAME)
        private String msgName;

        @SerializedName(ORIGINAL_PRICE)
        private String originalPrice;

        @SerializedName(PROVIDER)
        private String provider;

        /**
         * Like backgroundImg and cardAdImg, a plain String with no format checks here.
         */
        @SerializedName(PROVIDER_LOGO)
        private String providerLogo;

        @SerializedName(PROVIDER_TYPE)
        private String providerType;

        @SerializedName(VAILD_TIME)
        private String validTime;

        /**
         * Filled from a JSON array of names; it stays null when the key is missing, since Gson
         * leaves absent fields unset.
         */
        @SerializedName(PRIVILEGE_NAME)
        private List<String> privilegeName;

        public String getCardAdImg() {
            return cardAdImg;
        }

        public void setCardAdImg(String cardAdImg) {
            this.cardAdImg = cardAdImg;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getCardCategory() {
            return cardCategory;
        }

        public void setCardCategory(String cardCategory) {
            this.cardCategory = cardCategory;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public String getColorRgb() {
            return colorRgb;
        }

        public void setColorRgb(String colorRgb) {
            this.colorRgb = colorRgb;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public String getProviderLogo() {
            return providerLogo;
        }

        public void setProviderLogo(String providerLogo) {
            this.providerLogo = providerLogo;
        }

        public String getProviderType() {
            return providerType;
        }

        public void setProviderType(String providerType) {
            this.providerType = providerType;
        }

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public void setBackgroundImg(String backgroundImg) {
            this.backgroundImg = backgroundImg;
        }

        public String getDetailLink() {
            return detailLink;
        }

        public void setDetailLink(String detailLink) {
            this.detailLink = detailLink;
        }

        public String getCardHaveSaled() {
            return cardHaveSaled;
        }

        public void setCardHaveSaled(String cardHaveSaled) {
            this.cardHaveSaled = cardHaveSaled;
        }

        public String getIfUseLink() {
            return ifUseLink;
        }

        public void setIfUseLink(String ifUseLink) {
            this.ifUseLink = ifUseLink;
        }

        public String getMsgName() {
            return msgName;
        }

        public void setMsgName(String msgName) {
            this.msgName = msgName;
        }

        /**
         * Returns the list field itself, so changes the caller makes to it show up in this card.
         */
        public List<String> getPrivilegeName() {
            return privilegeName;
        }

        public void setPrivilegeName(List<String> privilegeName) {
            this.privilegeName = privilegeName;
        }

        public int getCardCategoryUi() {
            return cardCategoryUi;
        }

        public void setCardCategoryUi(int cardCategoryUi) {
            this.cardCategoryUi = cardCategoryUi;
        }
    }
}
