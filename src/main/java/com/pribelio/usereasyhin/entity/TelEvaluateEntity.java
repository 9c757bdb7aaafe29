/*
 * Holds one doctor evaluation as Gson reads it, with the overall star and text in GeneralAppraise
 * and each tag in a Tag. The outer class and both nested classes are Serializable, as Java
 * serialization requires of every object it reaches. A nested field that is not serializable would
 * make writing the whole evaluation fail.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A doctor evaluation as kept in the evaluation message: overall star and text, comment and tags.
 */
public class TelEvaluateEntity implements Serializable {
    @SerializedName("general_appraise")
    private GeneralAppraise generalAppraise;
    @SerializedName("comment")
    private String comment;
    @SerializedName("tag_list")
    private List<Tag> tagList;

    public GeneralAppraise getGeneralAppraise() {
        return generalAppraise;
    }

    public String getComment() {
        return comment;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    public static class GeneralAppraise implements Serializable {
        @SerializedName("star")
        private int star;
        @SerializedName("desc")
        private String desc;

        public int getStar() {
            return star;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static class Tag implements Serializable {
        @SerializedName("tag_content")
        private String tagContent;

        public String getTagContent() {
            return tagContent;
        }
    }
}
