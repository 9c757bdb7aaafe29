/*
 * Wraps an int in a ValueHolder by passing it to the superclass constructor.
 */
package com.pribelio.common.entity;

public class IntValueEntity extends ValueHolder {
    public IntValueEntity(int i) {
        super(i);
    }
}
