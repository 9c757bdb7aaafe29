package com.pribelio.usereasyhin.entity;

import java.util.List;

/**
 * The hot symptom tags of the doctor search, filled by HotSymptomRequest (241).
 */
public class RecommendTagList {
    private List<String> symptomList;

    public List<String> getSymptomList() {
        return symptomList;
    }

    public void setSymptomList(List<String> symptomList) {
        this.symptomList = symptomList;
    }
}
