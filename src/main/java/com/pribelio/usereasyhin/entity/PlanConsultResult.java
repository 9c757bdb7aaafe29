/*
 * Carries a record count and a list of PlanConsult rows as two separate fields, and toString
 * prints both.
 */
package com.pribelio.usereasyhin.entity;

import com.pribelio.usereasyhin.database.PlanConsult;

import java.util.List;

/**
 * 获取方案会诊请求结果
 */
public class PlanConsultResult {
    private int recordCnt;
    private List<PlanConsult> recordList;

    public int getRecordCnt() {
        return recordCnt;
    }

    public void setRecordCnt(int recordCnt) {
        this.recordCnt = recordCnt;
    }

    public List<PlanConsult> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<PlanConsult> recordList) {
        this.recordList = recordList;
    }

    /**
     * Gives text such as PlanConsultResult{recordCnt=2, recordList=[...]}, where the list part
     * uses each element's own toString and a null list prints as null.
     */
    @Override
    public String toString() {
        return "PlanConsultResult{" +
                "recordCnt=" + recordCnt +
                ", recordList=" + recordList +
                '}';
    }
}
