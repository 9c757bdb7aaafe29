/*
 * Holds one symptom group of a period: its id, its name and its case list, each read by Gson.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A symptom group of a period with its cases.
 */
public class EncyclopediaPeriodSymbolsEntity implements Serializable {
    @SerializedName("symbols_type_id")
    private String symbolsTypeId;
    @SerializedName("symbols_type_name")
    private String symbolsTypeName;
    /**
     * This is null when the reply has no "symbols_case_list", so callers should null-check it
     * before counting or iterating.
     */
    @SerializedName("symbols_case_list")
    private List<EncyclopediaPeriodSymbolsCaseEntity> symbolsCaseList;

    public String getSymbolsTypeId() {
        return symbolsTypeId;
    }

    public String getSymbolsTypeName() {
        return symbolsTypeName;
    }

    public List<EncyclopediaPeriodSymbolsCaseEntity> getSymbolsCaseList() {
        return symbolsCaseList;
    }
}
