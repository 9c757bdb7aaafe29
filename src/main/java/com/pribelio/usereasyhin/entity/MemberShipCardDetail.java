/*
 * Holds one service of a membership card, read by Gson into read-only fields. Its int flags
 * default to 0 when their keys are missing, so a missing service_cycle reads as 0 and selects the
 * total-left meaning of amount.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A service of a membership card. type 1 online, 2 offline, 3 partner; serviceCycle 0 means amount
 * is the total left, else amount a day.
 */
public class MemberShipCardDetail implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("type_desc")
    private String typeDesc;
    @SerializedName("custom_phone")
    private String customPhone;
    @SerializedName("status")
    private int status;
    /**
     * An int flag as sent, and 0 when absent. validateTime is a separate string that may be null.
     */
    @SerializedName("is_validate")
    private int isValidate;
    @SerializedName("validate_time")
    private String validateTime;
    @SerializedName("service_cycle")
    private int serviceCycle;
    /**
     * Its meaning depends on serviceCycle. For example, serviceCycle 0 with amount 3 means 3 left
     * in total, while a nonzero serviceCycle with amount 3 means 3 a day.
     */
    @SerializedName("amount")
    private int amount;

    public int getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getCustomPhone() {
        return customPhone;
    }

    public int getStatus() {
        return status;
    }

    public int getIsValidate() {
        return isValidate;
    }

    public String getValidateTime() {
        return validateTime;
    }

    public int getServiceCycle() {
        return serviceCycle;
    }

    public int getAmount() {
        return amount;
    }
}
