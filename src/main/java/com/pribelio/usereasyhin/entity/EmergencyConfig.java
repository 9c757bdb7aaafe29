package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Consult settings of the config file: phone numbers, fast consult state (1 open), fee and reply
 * time texts, and the descriptions of the consult tabs.
 */
public class EmergencyConfig {
    @SerializedName("tel_consult_phone")
    private String telConsultPhone;
    @SerializedName("service_phone")
    private String servicePhone;
    @SerializedName("state")
    private int state;
    @SerializedName("service_money")
    private String serviceMoney;
    @SerializedName("reply_time")
    private String replyTime;
    @SerializedName("emergency_desc")
    private String emergencyDesc;
    @SerializedName("free_desc")
    private String freeDesc;

    public String getTelConsultPhone() {
        return telConsultPhone;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public int getState() {
        return state;
    }

    public String getServiceMoney() {
        return serviceMoney;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getEmergencyDesc() {
        return emergencyDesc;
    }

    public String getFreeDesc() {
        return freeDesc;
    }
}
