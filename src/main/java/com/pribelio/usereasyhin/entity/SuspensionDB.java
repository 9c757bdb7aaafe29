/*
 * Pairs a user id with a list of floating-icon entries, where each inner Suspension holds a
 * physical id and an error code.
 */
package com.pribelio.usereasyhin.entity;

import java.util.List;

public class SuspensionDB {
    /**
     * Visibility values, 1 to show and 0 to hide; no field in this class uses them directly.
     */
    public static final int SHOW_ICON = 1;
    public static final int HIDE_ICON = 0;

    private List<Suspension> mSuspensionList;
    private String userId;

    public List<Suspension> getSuspensionList() {
        return mSuspensionList;
    }

    public void setSuspensionList(List<Suspension> suspensionList) {
        mSuspensionList = suspensionList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing SuspensionDB and is
     * created in code as outer.new Suspension().
     */
    public class Suspension{
        private String physicalId;
        private int errCode;

        public String getPhysicalId() {
            return physicalId;
        }

        public void setPhysicalId(String physicalId) {
            this.physicalId = physicalId;
        }

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }
    }
}
