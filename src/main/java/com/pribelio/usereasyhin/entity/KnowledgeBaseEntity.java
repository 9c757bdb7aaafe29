/*
 * Holds one knowledge-base section as Gson reads it. The section has a title, an int display type
 * and a list of items, each item holding text and an id.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A section of the knowledge base: title, display type and its items.
 */
public class KnowledgeBaseEntity {
    @SerializedName("title")
    private String title;
    /**
     * Defaults to 0 when the reply has no "type" key.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("items")
    private List<item> items;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public List<item> getItems() {
        return items;
    }

    /**
     * The lowercase class name is used as it stands in List<item>, so renaming it means changing
     * that field's type as well.
     */
    public static class item {
        @SerializedName("text")
        private String text;
        @SerializedName("f_physical_id")
        private String f_physical_id;

        public String getText() {
            return text;
        }

        public String getF_physical_id() {
            return f_physical_id;
        }
    }
}
