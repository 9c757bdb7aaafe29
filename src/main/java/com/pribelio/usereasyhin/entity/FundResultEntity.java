/*
 * Parses the fund reply, an HttpCommonEntity whose fund_list is null when the key is absent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The health funds of the user.
 */
public class FundResultEntity extends HttpCommonEntity {
    @SerializedName("fund_list")
    private List<FoundationEntity> fundList;

    public List<FoundationEntity> getFundList() {
        return fundList;
    }
}
