/*
 * Maps one clinic-card transaction row from JSON, with snake_case keys tied to camelCase fields
 * through @SerializedName, and is Serializable so a row can be passed whole. money, balance and
 * createTime stay strings as received, so no arithmetic or date handling happens here. The
 * constants name channelSource and recordType values, and no code here checks them.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClinicCardDescEntity implements Serializable {
    public static final int SOURCE_TYPE_CLINIC = 1; //互联网联卡（chanel_source):
    public static final int SOURCE_TYPE_MOM_KNOW = 2; //媽咪知道被赠送（chanel_source）

    /**
     * recordType runs from 1 to 5 across these constants; any other number is stored unchanged.
     */
    public static final int RECORD_TYPE_RECHARGE = 1;  /**充值**/
    public static final int RECORD_TYPE_CONSUME = 2;  /**消费**/
    public static final int RECORD_TYPE_RETURNS = 3;  /**充值退款**/
    public static final int RECORD_TYPE_CONSUME_RETURNS = 4;  /**消费退款**/
    public static final int RECORD_TYPE_GIVE = 5;  /**赠送**/

    private int id;
    @SerializedName("channel_source") private int channelSource;  //1：互联网联卡 2：媽咪知道被赠送
    @SerializedName("record_type")
    private int recordType; //1：充值 2：消费 3：充值退款 4：消费退款 5:赠送
    private String transaction;
    private String money;
    private String balance;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("record_fee")
    private String recordFee; //消费记录名称
    @SerializedName("consum_donation")
    private String consumDonation; //是否合用送券

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannelSource() {
        return channelSource;
    }

    public void setChannelSource(int channelSource) {
        this.channelSource = channelSource;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRecordFee() {
        return recordFee;
    }

    public void setRecordFee(String recordFee) {
        this.recordFee = recordFee;
    }

    public String getConsumDonation() {
        return consumDonation;
    }

    public void setConsumDonation(String consumDonation) {
        this.consumDonation = consumDonation;
    }
}
