package com.pribelio.usereasyhin.database;

/**
 * Contact details last used for a baby's clinic appointment, stored in BABY_INFO (see BabyInfoDao):
 * status holds the baby id, text the phone number, duration the relation (1..3), analysis the
 * patient's real name, advice the contact name and sortOrder the "rule known" flag.
 */
public class ConsultRecord {

    private Long recordId;
    private int status;
    private String text;
    private int duration;
    private String analysis;
    private String advice;
    private Integer sortOrder;

    public ConsultRecord() {
    }

    public ConsultRecord(Long recordId, int status, String text, int duration, String analysis, String advice, Integer sortOrder) {
        this.recordId = recordId;
        this.status = status;
        this.text = text;
        this.duration = duration;
        this.analysis = analysis;
        this.advice = advice;
        this.sortOrder = sortOrder;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

}
