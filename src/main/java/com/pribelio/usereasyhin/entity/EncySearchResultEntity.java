/*
 * Holds one search hit in plain mutable fields that cover case, article and doctor results, with
 * no Gson key mapping, so the values go in through the setters and come back out through the
 * getters. Fields that are never set keep Java defaults: null strings, false flags and 0 for the
 * ints. Two setter names are overloaded on argument type, so the type of the value passed decides
 * which field changes.
 */
package com.pribelio.usereasyhin.entity;

import java.io.Serializable;

/**
 * The class declares no explicit serialVersionUID, so the runtime derives one from the class
 * shape. Adding, removing or retyping a field changes that value, and copies serialized earlier
 * then fail to load.
 */
public class EncySearchResultEntity implements Serializable {

    private String caseName;
    private String casePeriod;
    private String caseTagName;
    private String department;

    /**
     * These flags sit beside string fields whose accessor names are almost the same:
     * isDoctorTitle() reads this flag, while getDoctorTitle() reads the doctorTitle string.
     */
    private boolean isDoctorTitle;
    private boolean isCaseTitle;

    /**
     * This flag is kept apart from artTitle: setArtTitle(boolean) writes here, and
     * setArtTitle(String) writes artTitle.
     */
    private boolean isArtTitle;
    private String artTitle;
    private String artDes;
    private String link;


    /**
     * It stays 0 until setDoctorid is called, because an int cannot be null.
     */
    private int doctorid;
    private String avatar;
    private String praiseRate;

    private String title;
    private String doctorName;
    private String doctorTitle;
    private String doctorPlatformTitle;
    private String summary;
    private String address;


    public void setDoctorid(int doctorid) {
        this.doctorid = doctorid;
    }

    public int getDoctorid() {
        return doctorid;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoctorPlatformTitle() {
        return doctorPlatformTitle;
    }

    public void setDoctorPlatformTitle(String doctorPlatformTitle) {
        this.doctorPlatformTitle = doctorPlatformTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(String praiseRate) {
        this.praiseRate = praiseRate;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public boolean isDoctorTitle() {
        return isDoctorTitle;
    }

    /**
     * This overload takes only a boolean. A String argument, or a bare null literal, resolves to
     * the String overload instead, because a primitive boolean cannot take null.
     */
    public void setDoctorTitle(boolean doctorTitle) {
        isDoctorTitle = doctorTitle;
    }

    public String getCaseTagName() {
        return caseTagName;
    }

    public void setCaseTagName(String caseTagName) {
        this.caseTagName = caseTagName;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getCasePeriod() {
        return casePeriod;
    }

    public void setCasePeriod(String casePeriod) {
        this.casePeriod = casePeriod;
    }

    public boolean isCaseTitle() {
        return isCaseTitle;
    }

    public void setCaseTitle(boolean caseTitle) {
        isCaseTitle = caseTitle;
    }

    /**
     * It is declared after the accessors but is an ordinary instance field, and it stays 0 until
     * setType is called.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getArtTitle() {
        return artTitle;
    }

    public void setArtTitle(String artTitle) {
        this.artTitle = artTitle;
    }

    public String getArtDes() {
        return artDes;
    }

    public void setArtDes(String artDes) {
        this.artDes = artDes;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isArtTitle() {
        return isArtTitle;
    }

    /**
     * It follows the same pattern as setDoctorTitle(boolean): only a boolean argument reaches
     * isArtTitle, and a String or null goes to the artTitle setter.
     */
    public void setArtTitle(boolean artTitle) {
        isArtTitle = artTitle;
    }
}
