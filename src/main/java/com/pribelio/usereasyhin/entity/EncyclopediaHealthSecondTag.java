package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Second-level tag of the health advice, opening the page at link.
 */
public class EncyclopediaHealthSecondTag extends EncyHealthTag implements Serializable {
    @SerializedName("s_tag_name")
    private String tag;
    @SerializedName("s_tag_link")
    private String link;

    public String getTag() {
        return tag;
    }

    public String getLink() {
        return link;
    }
}
