/*
 * Holds one period of the encyclopedia menu as Gson reads it. It carries two icon URLs for the
 * selected and unselected states, and a list of symptom groups that is null when absent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A period of the encyclopedia menu with its symptom groups.
 */
public class EncyclopediaPeriodEntity implements Serializable {
    @SerializedName("period_id")
    private String periodId;
    @SerializedName("period_name")
    private String periodName;
    @SerializedName("period_select_icon_url")
    private String periodSelectIconUrl;
    @SerializedName("period_unselect_icon_url")
    private String periodUnselectIconUrl;
    /**
     * Despite the key name, each element is a symptom group (EncyclopediaPeriodSymbolsEntity) that
     * holds its own case list.
     */
    @SerializedName("period_case_list")
    private List<EncyclopediaPeriodSymbolsEntity> periodCaseList;

    public String getPeriodId() {
        return periodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getPeriodSelectIconUrl() {
        return periodSelectIconUrl;
    }

    public String getPeriodUnselectIconUrl() {
        return periodUnselectIconUrl;
    }

    public List<EncyclopediaPeriodSymbolsEntity> getPeriodCaseList() {
        return periodCaseList;
    }
}
