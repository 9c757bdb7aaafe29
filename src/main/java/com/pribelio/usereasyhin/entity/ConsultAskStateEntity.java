/*
 * Setter-filled holder of int flags and counts; readers get canAsk, leftCount, newVersion and the
 * two reply fields, while totalCount is only set.
 */
package com.pribelio.usereasyhin.entity;

/**
 * Follow-up question state of a consult, filled by ConsultAskStateRequest (256).
 */
public class ConsultAskStateEntity {
    /**
     * Flags are plain ints with no range check, so any value the filler passes is stored
     * unchanged.
     */
    private int canAsk;
    private int totalCount;
    /**
     * leftCount is stored on its own and is not derived from totalCount here.
     */
    private int leftCount;
    private int newVersion;
    private int answer_reply_status;
    private int add_reply_count;

    public int getCanAsk() {
        return canAsk;
    }

    public void setCanAsk(int canAsk) {
        this.canAsk = canAsk;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    public int getAnswer_reply_status() {
        return answer_reply_status;
    }

    public void setAnswer_reply_status(int answer_reply_status) {
        this.answer_reply_status = answer_reply_status;
    }

    public int getAdd_reply_count() {
        return add_reply_count;
    }

    public void setAdd_reply_count(int add_reply_count) {
        this.add_reply_count = add_reply_count;
    }
}
