/*
 * Base holder of one mutable int value, which is 0 unless it is given to the constructor or set
 * later.
 */
package com.pribelio.common.entity;

public class ValueHolder {
    protected int value = 0;

    public ValueHolder() {
    }

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
