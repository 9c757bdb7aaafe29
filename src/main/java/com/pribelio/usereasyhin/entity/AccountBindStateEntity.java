/*
 * Mutable holder with no parsing of its own: a request object fills it through the setters, and
 * callers read back the two bind flags, which stay int so any value the filler passes is kept as
 * is.
 */
package com.pribelio.usereasyhin.entity;

/**
 * Bind state of a third-party account, filled by AccountBindStateRequest (249).
 */
public class AccountBindStateEntity {
    private int type;
    private int isOnlyBind;
    private int isOtherBind;
    private String openId;

    public void setType(int type) {
        this.type = type;
    }

    public int getIsOnlyBind() {
        return isOnlyBind;
    }

    public void setIsOnlyBind(int isOnlyBind) {
        this.isOnlyBind = isOnlyBind;
    }

    public int getIsOtherBind() {
        return isOtherBind;
    }

    public void setIsOtherBind(int isOtherBind) {
        this.isOtherBind = isOtherBind;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
