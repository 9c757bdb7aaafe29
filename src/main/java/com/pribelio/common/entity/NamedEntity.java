/*
 * Names a ValueHolder. Equality compares the names only and ignores the inherited value.
 */
package com.pribelio.common.entity;

public class NamedEntity extends ValueHolder {
    private String name;

    public NamedEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        // If the other entity's name is null, the exception is swallowed and false is returned.
        try {
            flag = (o instanceof NamedEntity && ((NamedEntity) o).getName().equals(name));
        } catch (Exception e) {
        }
        return flag;
    }
}
