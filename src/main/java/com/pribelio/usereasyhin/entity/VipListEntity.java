/*
 * Response model for the VIP purchase page. On top of the shared fields from HttpCommonEntity, it
 * holds three plan entries (month, year and limit) and a top-level privilege description list.
 * VipTypeEntity and ServiceDesc are non-static inner classes. Creating one with new therefore
 * needs an enclosing instance, written as outer.new VipTypeEntity(). Each plan carries its own
 * service_list built from the same ServiceDesc type as the top-level list.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipListEntity extends HttpCommonEntity{
    @SerializedName("month_vip")
    private VipTypeEntity mMonthVip;
    @SerializedName("year_vip")
    private VipTypeEntity mYearVip;
    @SerializedName("limit_vip")
    private VipTypeEntity mLimitVip;
    /**
     * The list read from privilege_desc_list; it is exposed through getList and setList, whose
     * names do not match the field.
     */
    @SerializedName("privilege_desc_list")
    private List<ServiceDesc> descList;

    public VipTypeEntity getLimitVip() {
        return mLimitVip;
    }

    public void setLimitVip(VipTypeEntity limitVip) {
        mLimitVip = limitVip;
    }

    public VipTypeEntity getMonthVip() {
        return mMonthVip;
    }

    public void setMonthVip(VipTypeEntity monthVip) {
        mMonthVip = monthVip;
    }

    public VipTypeEntity getYearVip() {
        return mYearVip;
    }

    public void setYearVip(VipTypeEntity yearVip) {
        mYearVip = yearVip;
    }

    public List<ServiceDesc> getList() {
        return descList;
    }

    public void setList(List<ServiceDesc> list) {
        this.descList = list;
    }

    /**
     * One purchasable VIP plan; the same shape is used for the month, year and limit entries.
     */
    public class VipTypeEntity{
        @SerializedName("vip_id")
        private String vipId;
        @SerializedName("logo_url")
        private String logoUrl;
        @SerializedName("vip_name")
        private String vipName;
        @SerializedName("valid_time")
        private String validTime;
        /**
         * The original price and the current price are both whole ints as received, and this class
         * does not convert their units.
         */
        @SerializedName("original_price")
        private int originalPrice;
        @SerializedName("current_price")
        private int currentPrice;
        @SerializedName("desc")
        private String vipDesc;  // 活动信息
        @SerializedName("giving_total_price")
        private int totalPrice;   // 赠送总额
        /**
         * A flag where 0 means no and 1 means yes; it is stored as an int, so other values pass
         * through unchecked.
         */
        @SerializedName("is_value")
        private int valued;   // 是否升值 0 否  1 是
        /**
         * This plan's own service list, separate from the outer descList even though both hold
         * ServiceDesc.
         */
        @SerializedName("service_list")
        private List<ServiceDesc> list;// 服务列表


        public String getVipId() {
            return vipId;
        }

        public void setVipId(String vipId) {
            this.vipId = vipId;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public String getValidTime() {
            return validTime;
        }

        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(int currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getVipDesc() {
            return vipDesc;
        }

        public void setVipDesc(String vipDesc) {
            this.vipDesc = vipDesc;
        }

        public int getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(int totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getValued() {
            return valued;
        }

        public void setValued(int valued) {
            this.valued = valued;
        }

        public List<ServiceDesc> getList() {
            return list;
        }

        public void setList(List<ServiceDesc> list) {
            this.list = list;
        }
    }

    /**
     * An image and an exclusivity flag for one privilege or service row; it appears both in the
     * outer list and inside each plan.
     */
    public class ServiceDesc {
        @SerializedName("img_url")
        private String img;
        @SerializedName("is_exclusive")
        private int isExclusive; // 是否是VIP 专属 0 普通用户，1 VIP 专属

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIsExclusive() {
            return isExclusive;
        }

        public void setIsExclusive(int isExclusive) {
            this.isExclusive = isExclusive;
        }
    }
}
