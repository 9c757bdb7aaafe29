/*
 * A narrower Parcelable coupon record with seven fields, parcelled in its own order (id,
 * valid_time, status, money, owner, couponType, couponTypeName). That order differs from
 * CashCoupon's, so each class can only read parcels written by itself. toString gives a one-line
 * text form for logs.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CashCouponEntity implements Parcelable {
    public static final Creator<CashCouponEntity> CREATOR = new Creator<CashCouponEntity>() {
        @Override
        public CashCouponEntity createFromParcel(Parcel source) {
            return new CashCouponEntity(source);
        }

        @Override
        public CashCouponEntity[] newArray(int size) {
            return new CashCouponEntity[size];
        }
    };

    /**
     * Same values as the matching CashCoupon constants, but nothing here checks status or
     * couponType against them.
     */
    public static final int STATUS_VALID = 1; //可用现金券
    public static final int STATUS_INVALID_USED = 2; //已使用现金券
    public static final int STATUS_INVALID_EXPIRED = 3; //已过期现金券

    public static final int COUPON_TYPE_EMERGENCY = 0; //急诊现金券
    public static final int COUPON_TYPE_NORMAL = 1; //普通现金券

    private long cash_coupon_id;              //现金券ID
    private int status;                     //现金券 状态
    private int money;                      //现金券面额
    private int couponType;                 //现金券类型 (0 急诊现金券; 1 普通现金券)
    private long valid_time;                 //现金券 有效期
    private String owner;                   //现金券拥有者
    private String couponTypeName;          //现金券类型 名字


    /**
     * Leaves numbers at 0 and strings null, so a new instance has couponType 0, which equals
     * COUPON_TYPE_EMERGENCY.
     */
    public CashCouponEntity() {
    }

    /**
     * Public here, so other code can call it too; the read order must stay the same as in
     * writeToParcel below: long, long, int, int, string, int, string.
     */
    public CashCouponEntity(Parcel in) {
        this.cash_coupon_id = in.readLong();
        this.valid_time = in.readLong();
        this.status = in.readInt();
        this.money = in.readInt();
        this.owner = in.readString();
        this.couponType = in.readInt();
        this.couponTypeName = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints and strings are interleaved rather than grouped, so reordering any single write
        // shifts every later field on read.
        dest.writeLong(this.cash_coupon_id);
        dest.writeLong(this.valid_time);
        dest.writeInt(this.status);
        dest.writeInt(this.money);
        dest.writeString(this.owner);
        dest.writeInt(this.couponType);
        dest.writeString(this.couponTypeName);
    }


    public long getCash_coupon_id() {
        return cash_coupon_id;
    }

    public void setCash_coupon_id(long cash_coupon_id) {
        this.cash_coupon_id = cash_coupon_id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }


    @Override
    public String toString() {
        // Prints six fields and leaves out couponTypeName; a null owner shows as owner='null',
        // e.g. CashCouponEntity{cash_coupon_id=5, valid_time=0, status=1, couponType=1, money=10,
        // owner='null'}.
        return "CashCouponEntity{" +
                "cash_coupon_id=" + cash_coupon_id +
                ", valid_time=" + valid_time +
                ", status=" + status +
                ", couponType=" + couponType +
                ", money=" + money +
                ", owner='" + owner + '\'' +
                '}';
    }
}
