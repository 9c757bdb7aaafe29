package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Referral state of a consult, kept as JSON in the consult's referral info. status "0" none,
 * "1" referring, "2" confirmed.
 */
public class ReferralStatusEntity {
    @SerializedName("status")
    private String status;
    @SerializedName("dep_id")
    private String dep_id;
    @SerializedName("dep_name")
    private String dep_name;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDep_id() {
        return dep_id;
    }

    public String getDep_name() {
        return dep_name;
    }
}
