/*
 * Serves as the Gson target for the health tag list, read from health_tag_list into a list of
 * EncyclopediaHealthFirstTag. The field stays null when that key is missing.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EncyclopediaHealth extends HttpCommonEntity {

    @SerializedName("health_tag_list")
    private List<EncyclopediaHealthFirstTag> healthList;

    public List<EncyclopediaHealthFirstTag> getHealthList() {
        return healthList;
    }

    public void setHealthList(List<EncyclopediaHealthFirstTag> healthList) {
        this.healthList = healthList;
    }
}
