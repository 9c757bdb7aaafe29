/*
 * Parcelable bean for one case entry: an id and name, a tag id and name, a link, and a period id
 * and text. writeToParcel and the Parcel constructor walk the seven fields in one fixed order:
 * int, String, int, String, String, int, String. CREATOR routes unparcelling through that
 * constructor.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CaseEntity implements Parcelable{
    private int caseId;
    private String caseName;
    private int caseTagId;
    private String caseTagName;
    private String caseLink;
    private int casePeriodId;
    private String casePeriod;

    public CaseEntity() {
    }

    /**
     * Reads in exactly the write order; moving one line without its twin would make caseTagId read
     * the bytes meant for caseName, and every later field would shift the same way.
     */
    protected CaseEntity(Parcel in) {
        this.caseId = in.readInt();
        this.caseName = in.readString();
        this.caseTagId = in.readInt();
        this.caseTagName = in.readString();
        this.caseLink = in.readString();
        this.casePeriodId = in.readInt();
        this.casePeriod = in.readString();
    }

    /**
     * The Android framework looks this up by name when it rebuilds a CaseEntity from a Parcel.
     */
    public static final Creator<CaseEntity> CREATOR = new Creator<CaseEntity>() {
        @Override
        public CaseEntity createFromParcel(Parcel in) {
            return new CaseEntity(in);
        }

        @Override
        public CaseEntity[] newArray(int size) {
            return new CaseEntity[size];
        }
    };

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public int getCaseTagId() {
        return caseTagId;
    }

    public void setCaseTagId(int caseTagId) {
        this.caseTagId = caseTagId;
    }

    public String getCaseTagName() {
        return caseTagName;
    }

    public void setCaseTagName(String caseTagName) {
        this.caseTagName = caseTagName;
    }

    public String getCaseLink() {
        return caseLink;
    }

    public void setCaseLink(String caseLink) {
        this.caseLink = caseLink;
    }

    public int getCasePeriodId() {
        return casePeriodId;
    }

    public void setCasePeriodId(int casePeriodId) {
        this.casePeriodId = casePeriodId;
    }

    public String getCasePeriod() {
        return casePeriod;
    }

    public void setCasePeriod(String casePeriod) {
        this.casePeriod = casePeriod;
    }

    /**
     * 0 says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readString returns a null String that was written as null; the int fields have no null case.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.caseId);
        dest.writeString(this.caseName);
        dest.writeInt(this.caseTagId);
        dest.writeString(this.caseTagName);
        dest.writeString(this.caseLink);
        dest.writeInt(this.casePeriodId);
        dest.writeString(this.casePeriod);
    }
}
