package com.pribelio.common.entity;

import com.pribelio.common.utils.IWeight;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended question with the doctor who answered it. questionDetail is the address of the
 * answer page; weight orders the list, higher first, and is the paging cursor.
 */
public class HotQuestion implements Serializable, IWeight {
    private static final long serialVersionUID = 1L;

    private int id;
    private String question;
    private int doctorId;
    private String doctorName;
    private String doctorHeadImg;
    private String doctorAddress;
    private long weight;
    private String questionDetail;
    private List<String> symptomTags;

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
}
