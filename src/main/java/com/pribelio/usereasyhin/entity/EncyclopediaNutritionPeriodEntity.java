/*
 * Holds one nutrition period as Gson reads it. The period's main points, recipe guide and banner
 * are nested objects under one period. Main points go two levels deep: each MainPoints wraps a
 * main_list of groups, and each group holds its own point list. Any nested part is null when its
 * key is missing.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A period of the nutrition menu: main points, recipe guide and banner.
 */
public class EncyclopediaNutritionPeriodEntity implements Serializable {
    @SerializedName("period_id")
    private String periodId;
    @SerializedName("period_name")
    private String periodName;
    @SerializedName("period_select_icon_url")
    private String periodSelectIconUrl;
    @SerializedName("period_unselect_icon_url")
    private String periodUnselectIconUrl;
    /**
     * A list of wrappers, not of points. Reaching one point takes getMainPoints(), then
     * getMainList(), then getMainPointsList().
     */
    @SerializedName("main_points")
    private List<MainPoints> mainPoints;
    @SerializedName("recipe_guide")
    private EncyclopediaNutritionRecipe recipeGuide;
    /**
     * This reuses the EncyclopediaNutritionBanner shape, and it is null when the period sends no
     * "health_banner".
     */
    @SerializedName("health_banner")
    private EncyclopediaNutritionBanner healthBanner;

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

    public List<MainPoints> getMainPoints() {
        return mainPoints;
    }

    public EncyclopediaNutritionRecipe getRecipeGuide() {
        return recipeGuide;
    }

    public EncyclopediaNutritionBanner getHealthBanner() {
        return healthBanner;
    }

    /**
     * MainPoints only wraps "main_list" and carries no name of its own.
     */
    public static class MainPoints implements Serializable {
        @SerializedName("main_list")
        private List<EncyclopediaPeriodNutritionMainPointsEntity> mainList;

        public List<EncyclopediaPeriodNutritionMainPointsEntity> getMainList() {
            return mainList;
        }
    }
}
