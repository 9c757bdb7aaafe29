/*
 * Holds one named group of nutrition main points, read by Gson with an id, a name and a list of
 * point entries.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A group of nutrition main points.
 */
public class EncyclopediaPeriodNutritionMainPointsEntity implements Serializable {
    /**
     * Uses the same "symbols_type_id" key as EncyclopediaPeriodSymbolsEntity, and it is kept as a
     * String.
     */
    @SerializedName("symbols_type_id")
    private String symbolsTypeId;
    @SerializedName("main_points_name")
    private String mainPointsName;
    @SerializedName("main_points_list")
    private List<EncyclopediaPeriodNutritionMainPointsListEntity> mainPointsList;

    public String getSymbolsTypeId() {
        return symbolsTypeId;
    }

    public String getMainPointsName() {
        return mainPointsName;
    }

    public List<EncyclopediaPeriodNutritionMainPointsListEntity> getMainPointsList() {
        return mainPointsList;
    }
}
