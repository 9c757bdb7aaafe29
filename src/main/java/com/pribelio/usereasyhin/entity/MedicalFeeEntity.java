/*
 * Holds one clinic bill as Gson reads it, on top of the ClinicRecord fields it inherits. Its keys
 * mix camel case and underscores, and each field name follows its key exactly.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A clinic bill in the record list ("medical_record_list"); feeDetail is the bill page.
 */
public class MedicalFeeEntity extends ClinicRecord {
    @SerializedName("spotName")
    private String spotName;
    @SerializedName("departmentName")
    private String departmentName;
    @SerializedName("type_description")
    private String type_description;
    @SerializedName("time")
    private String time;
    /**
     * Kept as the server's text, so a status must be compared as a string and not as a number.
     */
    @SerializedName("chargeStatus")
    private String chargeStatus;
    /**
     * The total fee is a String, so any arithmetic must parse it first and handle null or text
     * that is not a number.
     */
    @SerializedName("totalFee")
    private String totalFee;
    @SerializedName("f_cover_pic")
    private String f_cover_pic;
    /**
     * This holds the bill page link that the detail view opens.
     */
    @SerializedName("feeDetail")
    private String feeDetail;

    public String getSpotName() {
        return spotName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getType_description() {
        return type_description;
    }

    public String getTime() {
        return time;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getF_cover_pic() {
        return f_cover_pic;
    }

    public String getFeeDetail() {
        return feeDetail;
    }
}
