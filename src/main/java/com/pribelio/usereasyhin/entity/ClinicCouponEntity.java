package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Clinic coupon banner of the VIP service page.
 */
public class ClinicCouponEntity extends HttpCommonEntity {
    @SerializedName("link")
    private String link;
    @SerializedName("img_url")
    private String imgUrl;

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
