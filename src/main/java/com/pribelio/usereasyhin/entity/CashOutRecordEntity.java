/*
 * Record holder filled through setters; lastTime is a long, so multiplying it by 1000 into
 * milliseconds does not overflow, while money stays int cents, for example 1250 for 12.50.
 */
package com.pribelio.usereasyhin.entity;

/**
 * A cash-out record: money in cents, lastTime in seconds.
 */
public class CashOutRecordEntity {
    private long withdrawId;
    private long lastTime;
    private int status;
    private int money;

    public void setWithdrawId(long withdrawId) {
        this.withdrawId = withdrawId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
