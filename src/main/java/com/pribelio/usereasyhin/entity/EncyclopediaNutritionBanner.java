/*
 * Holds the banner pictures and icons of a nutrition period, using the same element types as
 * EncyclopediaBanner but with camel-case field names and no period id.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Banners and icons of a nutrition period.
 */
public class EncyclopediaNutritionBanner implements Serializable {
    @SerializedName("period_pic_list")
    private List<EncyclopediaBannerEntity> periodPicList;
    @SerializedName("period_icon_list")
    private List<PeriodIconEntity> periodIconList;

    public List<EncyclopediaBannerEntity> getPeriodPicList() {
        return periodPicList;
    }

    public List<PeriodIconEntity> getPeriodIconList() {
        return periodIconList;
    }
}
