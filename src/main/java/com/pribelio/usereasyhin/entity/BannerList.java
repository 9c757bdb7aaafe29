/*
 * Gson response holder that adds the "banner_list" array to the fields inherited from
 * HttpCommonEntity; the getter returns null when the key is absent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Encyclopedia period banners.
 */
public class BannerList extends HttpCommonEntity {
    @SerializedName("banner_list")
    private List<EncyclopediaBanner> banner_list;

    public List<EncyclopediaBanner> getBanner_list() {
        return banner_list;
    }
}
