/*
 * Bean for a hot question that can pass through a Parcel or through Java serialization.
 * writeToParcel writes the fields and the protected Parcel constructor, reached through CREATOR,
 * reads them back, so both must keep the same order. getWeight returns the long weight field.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.common.utils.IWeight;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended question with the doctor who answered it. questionDetail is the address of the
 * answer page; weight orders the list, higher first, and is the paging cursor.
 */
public class HotQuestion implements Parcelable, Serializable, IWeight {
    /**
     * A fixed id keeps earlier serialized copies readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String question;
    private int doctorId;
    private String doctorName;
    private String doctorHeadImg;
    private String doctorAddress;
    private long weight;
    private String questionDetail;
    /**
     * May be null. writeStringList writes a null marker for it, and createStringArrayList returns
     * null again on reading.
     */
    private List<String> symptomTags;

    public HotQuestion() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHeadImg() {
        return doctorHeadImg;
    }

    public void setDoctorHeadImg(String doctorHeadImg) {
        this.doctorHeadImg = doctorHeadImg;
    }

    public String getDoctorAddress() {
        return doctorAddress;
    }

    public void setDoctorAddress(String doctorAddress) {
        this.doctorAddress = doctorAddress;
    }

    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public String getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(String questionDetail) {
        this.questionDetail = questionDetail;
    }

    public List<String> getSymptomTags() {
        return symptomTags;
    }

    public void setSymptomTags(List<String> symptomTags) {
        this.symptomTags = symptomTags;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the Parcel layout: int, string, int, three strings, long,
        // string, string list. Reading in any other order shifts the values into the wrong fields.
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeInt(doctorId);
        dest.writeString(doctorName);
        dest.writeString(doctorHeadImg);
        dest.writeString(doctorAddress);
        dest.writeLong(weight);
        dest.writeString(questionDetail);
        dest.writeStringList(symptomTags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected HotQuestion(Parcel in) {
        id = in.readInt();
        question = in.readString();
        doctorId = in.readInt();
        doctorName = in.readString();
        doctorHeadImg = in.readString();
        doctorAddress = in.readString();
        weight = in.readLong();
        questionDetail = in.readString();
        symptomTags = in.createStringArrayList();
    }

    /**
     * The framework looks up this static field by its name to rebuild HotQuestion objects and
     * arrays from a Parcel.
     */
    public static final Creator<HotQuestion> CREATOR = new Creator<HotQuestion>() {
        public HotQuestion createFromParcel(Parcel source) {
            return new HotQuestion(source);
        }

        public HotQuestion[] newArray(int size) {
            return new HotQuestion[size];
        }
    };
}
