/*
 * Holds one recommended-reading item that Gson builds from JSON. Each @SerializedName key fills
 * the private field of the same meaning. The class has only getters, so its values come only from
 * deserialization, and any key missing from the reply leaves its field null, or 0 for type.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An item of the recommended reading ("read_list"); type 5 is a recipe.
 */
public class EncyRecommendRead implements Serializable {
    /**
     * A missing "type" key leaves this at 0, so a reply without a type reads the same as one that
     * sends an explicit 0.
     */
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
    @SerializedName("recipe_name")
    private String recipeName;
    /**
     * Kept as text exactly as sent, so any comparison or display must handle the server's own
     * string form and a possible null.
     */
    @SerializedName("cook_difficult")
    private String cookDifficult;
    @SerializedName("link")
    private String link;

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

    public String getRecipeName() {
        return recipeName;
    }

    public String getCookDifficult() {
        return cookDifficult;
    }

    public String getLink() {
        return link;
    }
}
