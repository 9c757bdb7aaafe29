/*
 * Holds a mobile number with a list of account entries. Each entry has a numeric uin, an int
 * account type and a user name. Both classes are Serializable beans whose getters and setters only
 * read and write fields. No field has a JSON key override, so any Gson mapping goes by field name.
 */
package com.pribelio.usereasyhin.entity;

import java.io.Serializable;
import java.util.List;

public class AccountAboutListEntity implements Serializable{
    private List<AccountListInfo> accountList;
    private String mobileNum;

    public List<AccountListInfo> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<AccountListInfo> accountList) {
        this.accountList = accountList;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    /**
     * Non-static inner class, so creating one outside deserialization needs an enclosing instance,
     * as in outer.new AccountListInfo().
     */
    public class AccountListInfo implements Serializable{
        private long userUin;
        private int accountType;
        private String userName;

        public long getUserUin() {
            return userUin;
        }

        public void setUserUin(long userUin) {
            this.userUin = userUin;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
