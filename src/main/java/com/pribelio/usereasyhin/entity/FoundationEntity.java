/*
 * Gson-mapped record of one fund the user holds: fund_id, fund_balance, policy_number and
 * valid_date fill the fields, while isChecked holds selection state changed through setChecked.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

public class FoundationEntity extends HttpDataPackage{
    /**
     * Has no SerializedName, so Gson matches it only to a key named isChecked and leaves it false
     * when that key is absent.
     */
    private boolean isChecked;
    /** 基金id */
    @SerializedName("fund_id")
    private int foundationId;
    /** 基金余额 */
    @SerializedName("fund_balance")
    private int fundBalance;
    /** 保单编号 */
    @SerializedName("policy_number")
    private String policyNumber;
    /** 有效期 */
    @SerializedName("valid_date")
    private String validDate;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getFoundationId() {
        return foundationId;
    }

    public void setFoundationId(int foundationId) {
        this.foundationId = foundationId;
    }

    /**
     * The balance is an int, so a JSON value with a fractional part makes Gson fail instead of
     * rounding.
     */
    public int getFundBalance() {
        return fundBalance;
    }

    public void setFundBalance(int fundBalance) {
        this.fundBalance = fundBalance;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
