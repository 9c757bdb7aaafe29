/*
 * Pairs a String label with an inherited int value that starts at 0.
 */
package com.pribelio.common.entity;

public class LabelEntity extends ValueHolder {

    private String label;

    public LabelEntity(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
