/*
 * Holds a count and a label; the class offers setters only, with no getters.
 */
package com.pribelio.common.entity;

public class ReportMetaHolder {
    private int count;
    private String label;

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
