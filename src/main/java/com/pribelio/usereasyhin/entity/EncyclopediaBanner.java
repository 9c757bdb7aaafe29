/*
 * Groups the banner pictures and icons of one period, as Gson reads them from JSON. It reuses
 * EncyclopediaBannerEntity and PeriodIconEntity for the list items.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Banners and icons of one period ("banner_list").
 */
public class EncyclopediaBanner implements Serializable {
    /**
     * The field names keep the JSON's underscore style, so the getters are named getPeriod_id and
     * so on rather than in camel case.
     */
    @SerializedName("period_id")
    private String period_id;
    @SerializedName("period_pic_list")
    private List<EncyclopediaBannerEntity> period_pic_list;
    @SerializedName("period_icon_list")
    private List<PeriodIconEntity> period_icon_list;

    public String getPeriod_id() {
        return period_id;
    }

    public List<EncyclopediaBannerEntity> getPeriod_pic_list() {
        return period_pic_list;
    }

    public List<PeriodIconEntity> getPeriod_icon_list() {
        return period_icon_list;
    }
}
