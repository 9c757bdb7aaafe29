/*
 * A Gson reply wrapper whose health_group_list key fills a list of EncyHealthGroup; if the key is
 * missing, the list stays null.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EncyHealthGroupList extends HttpCommonEntity {
    @SerializedName("health_group_list")
    private List<EncyHealthGroup> list;

    public List<EncyHealthGroup> getList() {
        return list;
    }

    public void setList(List<EncyHealthGroup> list) {
        this.list = list;
    }
}
