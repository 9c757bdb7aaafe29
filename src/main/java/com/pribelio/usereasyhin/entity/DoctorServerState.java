/*
 * Holds two int states, quickState and telState, behind plain getters and setters; each reads 0
 * until it is set.
 */
package com.pribelio.usereasyhin.entity;

/**
 * 医生状态（电话项目和图文项目）
 */
public class DoctorServerState {

    private int quickState;
    private int telState;

    public int getQuickState() {
        return quickState;
    }

    public void setQuickState(int quickState) {
        this.quickState = quickState;
    }

    public int getTelState() {
        return telState;
    }

    public void setTelState(int telState) {
        this.telState = telState;
    }
}
