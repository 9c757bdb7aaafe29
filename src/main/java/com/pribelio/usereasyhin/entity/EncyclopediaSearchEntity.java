/*
 * Parcelable container for a search result: doctors, cases and articles, each list paired with a
 * separate count, plus the keywords kept for the case and article lists. The Parcel constructor
 * and writeToParcel must stay in step field by field, in the order doctors, cases, case count,
 * articles, article count, case keyword, article keyword, doctor count. CREATOR builds instances
 * from a Parcel through the protected constructor. The public no-argument constructor leaves every
 * list null and every count zero for filling through setters.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.common.entity.Doctor;

import java.util.List;

/**
 * 功能：百科搜索结果类
 */
public class EncyclopediaSearchEntity implements Parcelable {
    private List<Doctor> doctorsList;
    private List<CaseEntity> caseList;
    /**
     * Counts are set apart from their lists; no method here computes one from the other, so
     * callers must set both.
     */
    private int caseListCount;

    private List<ArticleEntity> articleList;
    private int articleListCount;


    private String keyWordCaseList;
    private String keyWordArticleList;

    /**
     * Reads in exactly the write order; a list written from null comes back null, because
     * writeTypedList records -1 for it and createTypedArrayList returns null on that marker.
     */
    protected EncyclopediaSearchEntity(Parcel in) {
        doctorsList = in.createTypedArrayList(Doctor.CREATOR);
        caseList = in.createTypedArrayList(CaseEntity.CREATOR);
        caseListCount = in.readInt();
        articleList = in.createTypedArrayList(ArticleEntity.CREATOR);
        articleListCount = in.readInt();
        keyWordCaseList = in.readString();
        keyWordArticleList = in.readString();
        doctorListCount = in.readInt();
    }

    /**
     * Declared after the constructor but read and written last, so moving this declaration changes
     * nothing, while moving its readInt or writeInt call would shift the stream.
     */
    private int doctorListCount;

    public void setDoctorListCount(int doctorListCount) {
        this.doctorListCount = doctorListCount;
    }

    public int getDoctorListCount() {
        return doctorListCount;
    }

    public List<CaseEntity> getCaseList() {
        return caseList;
    }

    public void setCaseList(List<CaseEntity> caseList) {
        this.caseList = caseList;
    }

    public void setDoctorsList(List<Doctor> doctorsList) {
        this.doctorsList = doctorsList;
    }

    public List<Doctor> getDoctorsList() {
        return doctorsList;
    }

    public int getCaseListCount() {
        return caseListCount;
    }

    public void setCaseListCount(int caseListCount) {
        this.caseListCount = caseListCount;
    }

    public List<ArticleEntity> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<ArticleEntity> articleList) {
        this.articleList = articleList;
    }

    public int getArticleListCount() {
        return articleListCount;
    }

    public void setArticleListCount(int articleListCount) {
        this.articleListCount = articleListCount;
    }

    public String getKeyWordCaseList() {
        return keyWordCaseList;
    }

    public void setKeyWordCaseList(String keyWordCaseList) {
        this.keyWordCaseList = keyWordCaseList;
    }

    public String getKeyWordArticleList() {
        return keyWordArticleList;
    }

    public void setKeyWordArticleList(String keyWordArticleList) {
        this.keyWordArticleList = keyWordArticleList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as the Parcel constructor reads
        dest.writeTypedList(doctorsList);
        dest.writeTypedList(caseList);
        dest.writeInt(caseListCount);
        dest.writeTypedList(articleList);
        dest.writeInt(articleListCount);
        dest.writeString(keyWordCaseList);
        dest.writeString(keyWordArticleList);
        dest.writeInt(doctorListCount);
    }

    public static final Creator<EncyclopediaSearchEntity> CREATOR = new Creator<EncyclopediaSearchEntity>() {
        @Override
        public EncyclopediaSearchEntity createFromParcel(Parcel in) {
            return new EncyclopediaSearchEntity(in);
        }

        @Override
        public EncyclopediaSearchEntity[] newArray(int size) {
            return new EncyclopediaSearchEntity[size];
        }
    };

    public EncyclopediaSearchEntity() {
    }
}
