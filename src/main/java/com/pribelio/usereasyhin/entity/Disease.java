/*
 * Gson builds the whole block from JSON: the outer class holds the place index and two lists, and
 * the static nested Tab, SolutionImage and Label classes map each list item by its keys. Tab
 * itself nests a list of SolutionImage.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The disease block of the period page: tabs, labels, and its place on the page (index).
 */
public class Disease {
    @SerializedName("index")
    private int index;
    @SerializedName("tab_list")
    private List<Tab> tabList;
    @SerializedName("label_list")
    private List<Label> labelList;

    public int getIndex() {
        return index;
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    public List<Label> getLabelList() {
        return labelList;
    }

    /**
     * Static so Gson can create it without an outer Disease instance; its public fields are filled
     * straight from the JSON keys.
     */
    public static class Tab {
        @SerializedName("name")
        public String name;
        @SerializedName("description")
        public String description;
        @SerializedName("solution")
        public String solution;
        /**
         * doctorUin is an int, so a JSON value that is not a whole number within int range fails
         * the parse.
         */
        @SerializedName("doctor_uin")
        public int doctorUin;
        @SerializedName("doctor_name")
        public String doctorName;
        @SerializedName("doctor_title")
        public String doctorTitle;
        @SerializedName("doctor_department")
        public String doctorDepartment;
        @SerializedName("doctor_avatar")
        public String doctorAvatar;
        @SerializedName("url")
        public String url;
        @SerializedName("image_list")
        public List<SolutionImage> imageList;
    }

    public static class SolutionImage {
        @SerializedName("small_url")
        public String smallUrl;
        @SerializedName("source_url")
        public String sourceUrl;
    }

    public static class Label {
        @SerializedName("name")
        public String name;
        /**
         * type is kept as a raw int; this class gives it no meaning.
         */
        @SerializedName("type")
        public int type;
        @SerializedName("url")
        public String url;
        @SerializedName("doctor_avatar")
        public String doctorAvatar;
    }
}
