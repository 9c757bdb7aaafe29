/*
 * Gson holder of one article with only getters; the recipe fields sit beside the general ones in
 * the same flat object, so they are null whenever the JSON leaves them out. Being Serializable,
 * the whole object, recipe fields included, can go through Java serialization.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An article of a hot spot; type 1 is a recipe with its cooking fields, pattern 1 the large view.
 */
public class EncyRecommendArticle implements Serializable {
    /**
     * pattern and type are independent ints read as sent; the class does not check them against
     * each other.
     */
    @SerializedName("pattern")
    private int pattern;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("creator_desc")
    private String creatorDesc;
    @SerializedName("pic_url")
    private String picUrl;
    @SerializedName("link")
    private String link;
    /**
     * Recipe time, difficulty and material are all text, not parsed numbers or lists.
     */
    @SerializedName("recipe_time")
    private String recipeTime;
    @SerializedName("recipe_difficulty")
    private String recipeDifficulty;
    @SerializedName("recipe_material")
    private String recipeMaterial;
    @SerializedName("recipe_cover")
    private String recipeCover;

    public int getPattern() {
        return pattern;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreatorDesc() {
        return creatorDesc;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLink() {
        return link;
    }

    public String getRecipeTime() {
        return recipeTime;
    }

    public String getRecipeDifficulty() {
        return recipeDifficulty;
    }

    public String getRecipeMaterial() {
        return recipeMaterial;
    }

    public String getRecipeCover() {
        return recipeCover;
    }
}
