/*
 * Setter-filled holder; the record list is stored by reference as passed, so later changes to that
 * list show through getRecordEntityList, and a null list stays null.
 */
package com.pribelio.usereasyhin.entity;

import java.util.List;

/**
 * Balance in cents and the cash-out records, filled by BalanceInfoRequest (210).
 */
public class BalanceInfoEntity {
    private int balance;
    private List<CashOutRecordEntity> recordEntityList;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public List<CashOutRecordEntity> getRecordEntityList() {
        return recordEntityList;
    }

    public void setRecordEntityList(List<CashOutRecordEntity> recordEntityList) {
        this.recordEntityList = recordEntityList;
    }
}
