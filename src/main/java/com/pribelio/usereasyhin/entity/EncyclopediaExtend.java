/*
 * Parses the tab list reply, an HttpCommonEntity whose extend_list is null when the key is absent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The encyclopedia tabs.
 */
public class EncyclopediaExtend extends HttpCommonEntity {
    @SerializedName("extend_list")
    private List<EncyclopediaExtendEntity> extendList;

    public List<EncyclopediaExtendEntity> getExtendList() {
        return extendList;
    }
}
