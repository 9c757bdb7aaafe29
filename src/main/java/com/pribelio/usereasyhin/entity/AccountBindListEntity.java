/*
 * Carries an account count next to a list of bound-account entries, each holding only an int type.
 * The count is its own field, and nothing here keeps it in step with the list's size.
 */
package com.pribelio.usereasyhin.entity;

import java.io.Serializable;
import java.util.List;

public class AccountBindListEntity implements Serializable {
    private int accountCnt;
    private List<AccountBindEntity> accountList;

    public int getAccountCnt() {
        return accountCnt;
    }

    public void setAccountCnt(int accountCnt) {
        this.accountCnt = accountCnt;
    }

    public List<AccountBindEntity> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<AccountBindEntity> accountList) {
        this.accountList = accountList;
    }

    /**
     * Non-static inner class, so every instance is tied to an enclosing AccountBindListEntity.
     */
    public class AccountBindEntity implements Serializable{
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
