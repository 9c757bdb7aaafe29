package com.pribelio.usereasyhin.entity;

/**
 * A question reason of the consult form; type 1 when chosen.
 */
public class QuesType {
    private int type;
    private String str;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
