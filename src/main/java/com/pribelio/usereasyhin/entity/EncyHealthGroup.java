/*
 * Gson holder of one health group: groupId is text, not a number, and icon and selectIcon are two
 * separate image fields returned as given.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A group of the health advice ("health_group_list").
 */
public class EncyHealthGroup {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("select_icon")
    private String selectIcon;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectIcon() {
        return selectIcon;
    }
}
