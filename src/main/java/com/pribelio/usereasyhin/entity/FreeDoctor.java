/*
 * Parcelable model of one doctor offered free under a fund, holding identity, department, titles,
 * hospital level, specialty, score, rate, address, and the total and remaining free question
 * counts. The Parcel constructor and writeToParcel share one order, which differs from the
 * declaration order: id, name, department id, department, head image, specialty, score, rate,
 * address, platform title, title, free count, remaining count, hospital level. Any added field
 * must be read and written at the same position in both, or every later value shifts. CREATOR
 * rebuilds instances through the protected constructor.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基金包含的免费医生
 */
public class FreeDoctor implements Parcelable {
    /**
     * docId : 医生id
     * docName : 医生名称
     * docDepId : 科室id
     * docDep : 科室名称
     * docHeadImg : 医生头像
     * freeNum : 免费问答次数
     * restFreeNum : 剩余免费问答次数
     */

    private int docId;
    private String docName;
    private int docDepId;
    private String docDep;
    private String docTitle;
    private String docPlatformTitle;
    private String hospitalLevel;
    private String docHeadImg;
    private String docSpecialty;
    private String docScore;
    private String docRate;
    private String docAddress;

    /**
     * freeNum and restFreeNum are independent ints; nothing here checks that the remaining count
     * stays at or below the total.
     */
    private int freeNum;
    private int restFreeNum;

    public FreeDoctor() {
    }

    /**
     * Each read mirrors one write; a Parcel carries no field names, so swapping two readString
     * calls here would silently swap docScore and docRate instead of failing.
     */
    protected FreeDoctor(Parcel in) {
        docId = in.readInt();
        docName = in.readString();
        docDepId = in.readInt();
        docDep = in.readString();
        docHeadImg = in.readString();
        docSpecialty = in.readString();
        docScore = in.readString();
        docRate = in.readString();
        docAddress = in.readString();
        docPlatformTitle = in.readString();
        docTitle = in.readString();
        freeNum = in.readInt();
        restFreeNum = in.readInt();
        // Read last because writeToParcel writes it last, even though it is declared among the
        // earlier string fields.
        hospitalLevel = in.readString();
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getDocDepId() {
        return docDepId;
    }

    public void setDocDepId(int docDepId) {
        this.docDepId = docDepId;
    }

    public String getDocDep() {
        return docDep;
    }

    public void setDocDep(String docDep) {
        this.docDep = docDep;
    }

    public String getDocSpecialty() {
        return docSpecialty;
    }

    public void setDocSpecialty(String docSpecialty) {
        this.docSpecialty = docSpecialty;
    }

    public String getDocHeadImg() {
        return docHeadImg;
    }

    public void setDocHeadImg(String docHeadImg) {
        this.docHeadImg = docHeadImg;
    }

    public String getDocRate() {
        return docRate;
    }

    public void setDocRate(String docRate) {
        this.docRate = docRate;
    }

    public String getDocScore() {
        return docScore;
    }

    public void setDocScore(String docScore) {
        this.docScore = docScore;
    }

    public String getDocAddress() {
        return docAddress;
    }

    public void setDocAddress(String docAddress) {
        this.docAddress = docAddress;
    }

    public String getDocPlatformTitle() {
        return docPlatformTitle;
    }

    public void setDocPlatformTitle(String docPlatformTitle) {
        this.docPlatformTitle = docPlatformTitle;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public int getRestFreeNum() {
        return restFreeNum;
    }

    public void setRestFreeNum(int restFreeNum) {
        this.restFreeNum = restFreeNum;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // docId and docDepId go out as ints between strings, so the reader must call readInt at
        // exactly these two positions and at the two counts near the end.
        dest.writeInt(docId);
        dest.writeString(docName);
        dest.writeInt(docDepId);
        dest.writeString(docDep);
        dest.writeString(docHeadImg);
        dest.writeString(docSpecialty);
        dest.writeString(docScore);
        dest.writeString(docRate);
        dest.writeString(docAddress);
        dest.writeString(docPlatformTitle);
        dest.writeString(docTitle);
        dest.writeInt(freeNum);
        dest.writeInt(restFreeNum);
        dest.writeString(hospitalLevel);
    }

    public static final Creator<FreeDoctor> CREATOR = new Creator<FreeDoctor>() {
        @Override
        public FreeDoctor createFromParcel(Parcel in) {
            return new FreeDoctor(in);
        }

        @Override
        public FreeDoctor[] newArray(int size) {
            return new FreeDoctor[size];
        }
    };
}
