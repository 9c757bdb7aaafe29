/*
 * Holds one recipe of the guide. Gson fills it from recipe_name, recipe_img and recipe_url, and
 * its setters also let code build or change an instance directly.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A recipe of the recipe guide.
 */
public class EncyclopediaNutritionRecipeEntity implements Serializable {
    /**
     * The setters change this same object, so any list holding it sees the new value.
     */
    @SerializedName("recipe_name")
    private String recipeName;
    @SerializedName("recipe_img")
    private String recipeImg;
    @SerializedName("recipe_url")
    private String recipeUrl;

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeImg() {
        return recipeImg;
    }

    public void setRecipeImg(String recipeImg) {
        this.recipeImg = recipeImg;
    }

    public String getRecipeUrl() {
        return recipeUrl;
    }

    public void setRecipeUrl(String recipeUrl) {
        this.recipeUrl = recipeUrl;
    }
}
