/*
 * Carries one order's payment details (amounts, coupon, card, fund and clinic-card data, balance
 * use and validity times) through plain getters and setters. The class implements Parcelable, so
 * an order can travel between Android components inside an Intent or Bundle. writeToParcel and the
 * Parcel constructor walk the same 31 fields in the same order, and CREATOR lets the framework
 * call that constructor. The PAY_TYPE_ and TYPE_ constants name the values that payType and
 * orderType hold, as listed in those fields' own comments.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 后台返回的订单信息
 */
public class EHOrder implements Parcelable {

    // 未支付
    public static final int STATE_UNPAID = 0;
    // 支付中
    public static final int STATE_PAYING = 1;
    // 支付失败
    public static final int STATE_FAILED = 2;
    // 已支付
    public static final int STATE_PAID = 3;

    /**
     * These are the named forms of the two orderType values; compare orderType against them
     * instead of against a bare 0 or 1.
     */
    public static final int TYPE_USE_BALANCE = 0;
    public static final int TYPE_NOT_USE_BALANCE = 1;

    /**
     * These are the named forms of payType values 1 to 4. The default 0 of an unset payType
     * matches none of them.
     */
    public static final int PAY_TYPE_THIRD = 1;
    public static final int PAY_TYPE_BALANCE = 2;
    public static final int PAY_TYPE_ZERO = 3;
    public static final int PAY_TYPE_MIX = 4;

    /**
     * Both yes markers equal 1. A flag left at its default 0, or holding any value other than 1,
     * does not match.
     */
    public static final int IS_THERE_FUND_YES = 1;
    public static final int IS_THEAR_CLINIC_CARD_YES = 1;


    private String orderNumber;//订单号
    private String description;//订单描述
    private int totalAmount; // 总金额
    private int payMoney;//支付金额
    private long cashCouponId;//代金券id
    private int cashCouponMoney;//代金券金额
    private int status;
    /**
     * validTime and maxValidTime are longs with no unit fixed in this class; the Parcel and
     * toString copy them as they are.
     */
    private long validTime;//有效时间
    private long maxValidTime;//最大有效时间
    private int balance; // 账户余额
    private int payType;//支付类型 /1纯第三方支付/2纯余额支付/3纯0支付/4混合支付

    private int orderType;//订单类型 /0可使用余额 /1不可使用余额

    /**
     * Parcelled with writeLong and readLong, the same as cashCouponId, validTime and maxValidTime.
     */
    private long ownerId;

    private String couponDesc;
    private String couponTypeDesc;
    /**
     * This field and the is... fields below are flags stored as int rather than boolean. They
     * parcel with writeInt and start at 0 when the empty constructor builds an order.
     */
    private int isThereCard;
    private String cardNumber;
    private String cardName;
    private String cardDesc;
    private int isCouponEnabled;
    private int isThereCoupon;
    private int isUseBalance; // 是否使用了余额
    private int balancePayMoney; // 余额支付金额
    private int isThereFund;
    private int fundNumber;
    private int fundPrice;
    private int fundPayPrice;
    private int isThereClinicCard;
    private int clinicCardNumber;
    private String clinicCardName;
    private int isUseVip;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public long getCashCouponId() {
        return cashCouponId;
    }

    public void setCashCouponId(long cashCouponId) {
        this.cashCouponId = cashCouponId;
    }

    public int getCashCouponMoney() {
        return cashCouponMoney;
    }

    public void setCashCouponMoney(int cashCouponMoney) {
        this.cashCouponMoney = cashCouponMoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public long getMaxValidTime() {
        return maxValidTime;
    }

    public void setMaxValidTime(long maxValidTime) {
        this.maxValidTime = maxValidTime;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getCouponTypeDesc() {
        return couponTypeDesc;
    }

    public void setCouponTypeDesc(String couponTypeDesc) {
        this.couponTypeDesc = couponTypeDesc;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public int getIsThereCard() {
        return isThereCard;
    }

    public void setIsThereCard(int isThereCard) {
        this.isThereCard = isThereCard;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getIsThereCoupon() {
        return isThereCoupon;
    }

    public void setIsThereCoupon(int isThereCoupon) {
        this.isThereCoupon = isThereCoupon;
    }

    public int getIsCouponEnabled() {
        return isCouponEnabled;
    }

    public void setIsCouponEnabled(int isCouponEnabled) {
        this.isCouponEnabled = isCouponEnabled;
    }

    public int getIsUseBalance() {
        return isUseBalance;
    }

    public void setIsUseBalance(int isUseBalance) {
        this.isUseBalance = isUseBalance;
    }

    public int getBalancePayMoney() {
        return balancePayMoney;
    }

    public void setBalancePayMoney(int balancePayMoney) {
        this.balancePayMoney = balancePayMoney;
    }

    public int getIsThereFund() {
        return isThereFund;
    }

    public void setIsThereFund(int isThereFund) {
        this.isThereFund = isThereFund;
    }

    public int getFundNumber() {
        return fundNumber;
    }

    public void setFundNumber(int fundNumber) {
        this.fundNumber = fundNumber;
    }

    public int getFundPrice() {
        return fundPrice;
    }

    public void setFundPrice(int fundPrice) {
        this.fundPrice = fundPrice;
    }

    public int getFundPayPrice() {
        return fundPayPrice;
    }

    public void setFundPayPrice(int fundPayPrice) {
        this.fundPayPrice = fundPayPrice;
    }

    public int getIsThereClinicCard() {
        return isThereClinicCard;
    }

    public void setIsThereClinicCard(int isThereClinicCard) {
        this.isThereClinicCard = isThereClinicCard;
    }

    public int getClinicCardNumber() {
        return clinicCardNumber;
    }

    public void setClinicCardNumber(int clinicCardNumber) {
        this.clinicCardNumber = clinicCardNumber;
    }

    public String getClinicCardName() {
        return clinicCardName;
    }

    public void setClinicCardName(String clinicCardName) {
        this.clinicCardName = clinicCardName;
    }

    public int getIsUseVip() {
        return isUseVip;
    }

    public void setIsUseVip(int isUseVip) {
        this.isUseVip = isUseVip;
    }

    /**
     * Returns 0 because the parcel holds only strings and primitives, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 31 fields in declaration order. The Parcel constructor must read them back in
     * exactly this order and with matching int, long or string calls. If a field is added, removed
     * or moved here, the constructor must change the same way, or every later read picks up the
     * wrong bytes. Null strings are allowed, because writeString records a null and readString
     * returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNumber);
        dest.writeString(this.description);
        dest.writeInt(this.totalAmount);
        dest.writeInt(this.payMoney);
        dest.writeLong(this.cashCouponId);
        dest.writeInt(this.cashCouponMoney);
        dest.writeInt(this.status);
        dest.writeLong(this.validTime);
        dest.writeLong(this.maxValidTime);
        dest.writeInt(this.balance);
        dest.writeInt(this.payType);
        dest.writeInt(this.orderType);
        dest.writeLong(this.ownerId);
        dest.writeString(this.couponDesc);
        dest.writeString(this.couponTypeDesc);
        dest.writeInt(this.isThereCard);
        dest.writeString(this.cardNumber);
        dest.writeString(this.cardName);
        dest.writeString(this.cardDesc);
        dest.writeInt(this.isCouponEnabled);
        dest.writeInt(this.isThereCoupon);
        // isUseBalance and balancePayMoney are the 22nd and 23rd values written; the constructor
        // reads them at the same positions.
        dest.writeInt(this.isUseBalance);
        dest.writeInt(this.balancePayMoney);
        dest.writeInt(this.isThereFund);
        dest.writeInt(this.fundNumber);
        dest.writeInt(this.fundPrice);
        dest.writeInt(this.fundPayPrice);
        dest.writeInt(this.isThereClinicCard);
        dest.writeInt(this.clinicCardNumber);
        dest.writeString(this.clinicCardName);
        dest.writeInt(this.isUseVip);
    }

    /**
     * Leaves every field at its default: 0 for ints and longs, and null for strings.
     */
    public EHOrder() {
    }

    /**
     * Mirrors writeToParcel by reading the same 31 values in the same order, so each field gets
     * back the value that was written for it.
     */
    protected EHOrder(Parcel in) {
        this.orderNumber = in.readString();
        this.description = in.readString();
        this.totalAmount = in.readInt();
        this.payMoney = in.readInt();
        this.cashCouponId = in.readLong();
        this.cashCouponMoney = in.readInt();
        this.status = in.readInt();
        this.validTime = in.readLong();
        this.maxValidTime = in.readLong();
        this.balance = in.readInt();
        this.payType = in.readInt();
        this.orderType = in.readInt();
        this.ownerId = in.readLong();
        this.couponDesc = in.readString();
        this.couponTypeDesc = in.readString();
        this.isThereCard = in.readInt();
        this.cardNumber = in.readString();
        this.cardName = in.readString();
        this.cardDesc = in.readString();
        this.isCouponEnabled = in.readInt();
        this.isThereCoupon = in.readInt();
        this.isUseBalance = in.readInt();
        this.balancePayMoney = in.readInt();
        this.isThereFund = in.readInt();
        this.fundNumber = in.readInt();
        this.fundPrice = in.readInt();
        this.fundPayPrice = in.readInt();
        this.isThereClinicCard = in.readInt();
        this.clinicCardNumber = in.readInt();
        this.clinicCardName = in.readString();
        this.isUseVip = in.readInt();
    }

    /**
     * Android finds this public static field by its name to rebuild an EHOrder from a Parcel;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<EHOrder> CREATOR = new Parcelable.Creator<EHOrder>() {
        @Override
        public EHOrder createFromParcel(Parcel source) {
            return new EHOrder(source);
        }

        @Override
        public EHOrder[] newArray(int size) {
            return new EHOrder[size];
        }
    };

    /**
     * Builds a debug string that puts string fields in single quotes and prints a null as null. It
     * covers the fields from orderNumber through cardDesc.
     */
    @Override
    public String toString() {
        return "EHOrder{" +
                "orderNumber='" + orderNumber + '\'' +
                ", description='" + description + '\'' +
                ", totalAmount=" + totalAmount +
                ", payMoney=" + payMoney +
                ", cashCouponId=" + cashCouponId +
                ", cashCouponMoney=" + cashCouponMoney +
                ", status=" + status +
                ", validTime=" + validTime +
                ", maxValidTime=" + maxValidTime +
                ", balance=" + balance +
                ", payType=" + payType +
                ", orderType=" + orderType +
                ", ownerId=" + ownerId +
                ", couponDesc='" + couponDesc + '\'' +
                ", couponTypeDesc='" + couponTypeDesc + '\'' +
                ", isThereCard=" + isThereCard +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardName='" + cardName + '\'' +
                ", cardDesc='" + cardDesc + '\'' +
                '}';
    }
}
