/*
 * Gson-mapped model for a first-level department tag in the health knowledge section, adding a tag
 * name and nested second-level tags to what the parent tag type holds.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 百科首页，健康知识科室第一层标签
 */

public class EncyclopediaHealthFirstTag extends EncyHealthTag implements Serializable {

    @SerializedName("f_tag_name")
    private String firstTag;

    /**
     * Gson fills this from second_tag_list; if the key is absent the field stays null, so callers
     * must check before iterating.
     */
    @SerializedName("second_tag_list")
    private List<EncyclopediaHealthSecondTag> secondTagList;

    public String getFirstTag() {
        return firstTag;
    }

    public void setFirstTag(String firstTag) {
        this.firstTag = firstTag;
    }

    public List<EncyclopediaHealthSecondTag> getSecondTagList() {
        return secondTagList;
    }

    public void setSecondTagList(List<EncyclopediaHealthSecondTag> secondTagList) {
        this.secondTagList = secondTagList;
    }
}
