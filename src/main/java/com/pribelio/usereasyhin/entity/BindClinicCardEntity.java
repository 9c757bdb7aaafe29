package com.pribelio.usereasyhin.entity;

/**
 * Result of BindClinicCardRequest (273): state, and the phone the card was bound to before.
 */
public class BindClinicCardEntity {
    private int state;
    private String lastBindPhoneNum;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLastBindPhoneNum() {
        return lastBindPhoneNum;
    }

    public void setLastBindPhoneNum(String lastBindPhoneNum) {
        this.lastBindPhoneNum = lastBindPhoneNum;
    }
}
