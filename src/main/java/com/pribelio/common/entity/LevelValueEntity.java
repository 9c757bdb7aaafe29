/*
 * A ValueHolder whose int value is fixed at construction through super.
 */
package com.pribelio.common.entity;

public class LevelValueEntity extends ValueHolder {

    public LevelValueEntity(int i) {
        super(i);
    }
}
