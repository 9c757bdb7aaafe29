/*
 * Holds one period icon link as Gson reads it: the picture, title, link target and share text,
 * plus the tips flag and the bubble icon. The getters with underscores mirror the field names, and
 * all values are kept exactly as sent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An icon link of a period; tipsOn 1 shows the bubble tipsIcon on it.
 */
public class PeriodIconEntity implements Serializable {
    @SerializedName("icon_url")
    private String icon_url;
    @SerializedName("icon_title")
    private String icon_title;
    @SerializedName("icon_link")
    private String icon_link;
    @SerializedName("icon_share")
    private String icon_share;
    /**
     * Stored as sent without any check; if the key is missing it keeps the int default of 0.
     */
    @SerializedName("tips_on")
    private int tipsOn;
    @SerializedName("tips_icon")
    private String tipsIcon;

    public String getIcon_url() {
        return icon_url;
    }

    public String getIcon_title() {
        return icon_title;
    }

    public String getIcon_link() {
        return icon_link;
    }

    public String getIcon_share() {
        return icon_share;
    }

    public int getTipsOn() {
        return tipsOn;
    }

    public String getTipsIcon() {
        return tipsIcon;
    }
}
