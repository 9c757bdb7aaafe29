/*
 * Parses the menu-tab reply, an HttpCommonEntity whose case_list holds the periods.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The periods of an encyclopedia menu tab.
 */
public class EncyclopediaPeriod extends HttpCommonEntity {
    @SerializedName("case_list")
    private List<EncyclopediaPeriodEntity> caseList;

    public List<EncyclopediaPeriodEntity> getCaseList() {
        return caseList;
    }
}
