package com.pribelio.usereasyhin.entity;

/**
 * A sort order of the doctor lists.
 */
public class SortEntity {
    private int type;
    private String text;

    public SortEntity(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
