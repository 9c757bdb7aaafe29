/*
 * Describes one encyclopedia tab as Gson reads it, with read-only string fields. Callers branch on
 * extendType and fall back to extendUrl for types they do not handle.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An encyclopedia tab. extendType "1" period menu, "2" grid, "3" original articles, "5" health
 * advice, others a web page at extendUrl.
 */
public class EncyclopediaExtendEntity {
    @SerializedName("extend_id")
    private String extendId;
    /**
     * The type comes as a String, so it must be compared with equals on values such as "1"; a null
     * type reaches the fallback branch.
     */
    @SerializedName("extend_type")
    private String extendType;
    @SerializedName("extend_title")
    private String extendTitle;
    @SerializedName("extend_url")
    private String extendUrl;
    /**
     * tipsIcon and tipsIconOff form a pair of icons for the two states of a tab, and either may be
     * null if the reply omits it.
     */
    @SerializedName("tips_icon")
    private String tipsIcon;
    @SerializedName("tips_icon_off")
    private String tipsIconOff;

    public String getExtendId() {
        return extendId;
    }

    public String getExtendType() {
        return extendType;
    }

    public String getExtendTitle() {
        return extendTitle;
    }

    public String getExtendUrl() {
        return extendUrl;
    }

    public String getTipsIcon() {
        return tipsIcon;
    }

    public String getTipsIconOff() {
        return tipsIconOff;
    }
}
