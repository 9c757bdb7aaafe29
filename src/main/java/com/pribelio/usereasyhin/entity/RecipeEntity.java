/*
 * Holds one recipe row of the food list as Gson reads it from the name, time, hard, img and link
 * keys; all five stay strings exactly as sent, with no parsing of time or difficulty.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A recipe of the food list.
 */
public class RecipeEntity {
    @SerializedName("name")
    private String name;
    @SerializedName("time")
    private String time;
    @SerializedName("hard")
    private String hard;
    @SerializedName("img")
    private String img;
    @SerializedName("link")
    private String link;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getHard() {
        return hard;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }
}
