/*
 * Gson fills list with one RecipeEntity for each item of the reply's list array.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the food list.
 */
public class RecipeList extends HttpCommonEntity {
    @SerializedName("list")
    private List<RecipeEntity> list;

    public List<RecipeEntity> getList() {
        return list;
    }
}
