/*
 * Describes one row of the case list, built in code through setters rather than by Gson, since no
 * field is annotated. Each field stays null, or 0 for tagLevel, until a setter assigns it.
 */
package com.pribelio.usereasyhin.entity;

/**
 * A row of the case list: a level 1 or 2 title, a blank filler or a case (caseId "0" marks a
 * title).
 */
public class EncyclopediaCaseResetEntity {
    /**
     * Kept as a String, so the title marker must be checked with equals("0"), not with ==.
     */
    private String caseId;
    private String caseName;
    private String caseUrl;
    private String doctorAvatar;
    /**
     * Holds the title level set by the builder of the rows. It is 0 until set, which is neither
     * level 1 nor level 2.
     */
    private int tagLevel;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getCaseUrl() {
        return caseUrl;
    }

    public void setCaseUrl(String caseUrl) {
        this.caseUrl = caseUrl;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public int getTagLevel() {
        return tagLevel;
    }

    public void setTagLevel(int tagLevel) {
        this.tagLevel = tagLevel;
    }
}
