/*
 * Holds a consult message page as a count plus a list; the setters store each value on its own, so
 * nothing keeps msgCnt equal to the list size.
 */
package com.pribelio.usereasyhin.entity;

import com.pribelio.usereasyhin.database.PlanConsultMessage;

import java.util.List;

/**
 * 方案会诊消息
 */
public class PlanConsultMessageResult {
    private int msgCnt;
    private List<PlanConsultMessage> msgList;

    public int getMsgCnt() {
        return msgCnt;
    }

    public void setMsgCnt(int msgCnt) {
        this.msgCnt = msgCnt;
    }

    public List<PlanConsultMessage> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<PlanConsultMessage> msgList) {
        this.msgList = msgList;
    }
}
