/*
 * Holds a recipe guide's heading and its recipes. The list is null when the reply omits
 * "recipe_guide_list".
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The recipe guide of a nutrition period.
 */
public class EncyclopediaNutritionRecipe implements Serializable {
    @SerializedName("recipe_guide_name")
    private String recipeGuideName;
    @SerializedName("recipe_guide_list")
    private List<EncyclopediaNutritionRecipeEntity> recipeGuideList;

    public String getRecipeGuideName() {
        return recipeGuideName;
    }

    public List<EncyclopediaNutritionRecipeEntity> getRecipeGuideList() {
        return recipeGuideList;
    }
}
