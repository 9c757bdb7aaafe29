/*
 * Carries one cash coupon's data between Android components. Setters fill it, writeToParcel
 * flattens its eleven fields into a Parcel, and CREATOR rebuilds it through the protected Parcel
 * constructor, which reads them back in the same order. The integer constants name values for
 * status, couponType and couponSubType, but the class never checks a field against them, so any
 * int is stored as given.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CashCoupon implements Parcelable {
    /**
     * Android finds this through a public static field with the exact name CREATOR when it
     * unparcels; renaming it or making it non-static stops a parcelled CashCoupon from being read
     * back.
     */
    public static final Creator<CashCoupon> CREATOR = new Creator<CashCoupon>() {
        @Override
        public CashCoupon createFromParcel(Parcel source) {
            return new CashCoupon(source);
        }

        @Override
        public CashCoupon[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when it reads
            // typed arrays.
            return new CashCoupon[size];
        }
    };

    public static final int STATUS_VALID = 1; //可用现金券
    public static final int STATUS_INVALID_USED = 2; //已使用现金券
    public static final int STATUS_INVALID_EXPIRED = 3; //已过期现金券

    public static final int COUPON_TYPE_EMERGENCY = 0; //急诊现金券
    public static final int COUPON_TYPE_NORMAL = 1; //普通现金券
    public static final int COUPON_TYPE_VIDEO = 2; //视频现金券
    public static final int COUPON_TYPE_TEL = 3; //电话现金券
    public static final int COUPON_TYPE_LIVE_COURSE = 4; //课程现金券

    /**
     * These values overlap the COUPON_TYPE numbers (SUB_TYPE_CASH and COUPON_TYPE_EMERGENCY are
     * both 0), so a subtype only has meaning when read together with couponType.
     */
    public static final int SUB_TYPE_CASH = 0; //普通现金券：现金券
    public static final int SUB_TYPE_DISCOUNTS = 1; //视频/电话现金券：折扣券
    public static final int SUB_TYPE_EXPERIENCE = 2; //视频/电话现金券
    public static final int SUB_TYPE_FREE = 3; //视频/电话现金券

    private long cashCouponId;              //现金券ID
    private int status;                     //现金券 状态
    private int money;                      //现金券面额
    private int couponType;                 //现金券类型 (1 普通现金券; 0急诊现金券;2视频现金券;3电话现金券)
    private int couponSubType;              //现金券子类型 (普通现金券：0 现金 ，视频/电话现金券：1 折扣，2 体验现金券，3 减免)
    private int discount;                   //现金券折扣
    private int experienceMoney;            //视频/电话体验现金券面额
    private long validTime;                 //现金券 有效期
    private String owner;                   //现金券拥有者
    private String couponTypeName;          //现金券类型 名字
    private String ownerHeadUrl;            //拥有者头像
    /**
     * Leaves numbers at 0 and strings null, so an unset coupon reads as couponType 0
     * (COUPON_TYPE_EMERGENCY) with subtype 0 (SUB_TYPE_CASH) and status 0, which matches no STATUS
     * constant.
     */
    public CashCoupon() {
    }


    /**
     * Reads must mirror writeToParcel exactly: one long, six ints, one long, three strings. If,
     * for example, discount and experienceMoney were read in swapped order, a 90 discount would
     * come back as experienceMoney with no error.
     */
    protected CashCoupon(Parcel in) {
        this.cashCouponId = in.readLong();
        this.status = in.readInt();
        this.money = in.readInt();
        this.couponType = in.readInt();
        this.couponSubType = in.readInt();
        this.discount = in.readInt();
        this.experienceMoney = in.readInt();
        this.validTime = in.readLong();
        this.owner = in.readString();
        this.couponTypeName = in.readString();
        this.ownerHeadUrl = in.readString();
    }

    public long getCashCouponId() {
        return cashCouponId;
    }

    public void setCashCouponId(long cash_coupon_id) {
        this.cashCouponId = cash_coupon_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getCouponSubType() {
        return couponSubType;
    }

    public void setCouponSubType(int couponSubType) {
        this.couponSubType = couponSubType;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getExperienceMoney() {
        return experienceMoney;
    }

    public void setExperienceMoney(int experienceMoney) {
        this.experienceMoney = experienceMoney;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long valid_time) {
        this.validTime = valid_time;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }

    public String getOwnerHeadUrl() {
        return ownerHeadUrl;
    }

    public void setOwnerHeadUrl(String ownerHeadUrl) {
        this.ownerHeadUrl = ownerHeadUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cashCouponId);
        dest.writeInt(this.status);
        dest.writeInt(this.money);
        dest.writeInt(this.couponType);
        dest.writeInt(this.couponSubType);
        dest.writeInt(this.discount);
        dest.writeInt(this.experienceMoney);
        dest.writeLong(this.validTime);
        dest.writeString(this.owner);
        dest.writeString(this.couponTypeName);
        dest.writeString(this.ownerHeadUrl);
    }
}
