/*
 * Groups doctor search data under one department name as four ValueHolder lists for symptoms,
 * names, hospitals and recommendations. No field has a default, so each list is null until its
 * setter runs, and callers must check before iterating.
 */
package com.pribelio.usereasyhin.entity;

import com.pribelio.common.entity.ValueHolder;

import java.util.List;

public class SearchDoctorList {
    private String depName;
    private List<ValueHolder> symptomList;
    private List<ValueHolder> nameList;
    private List<ValueHolder> hospitalList;
    /**
     * The setters keep the caller's list reference, so later changes to that list are visible
     * through the getters.
     */
    private List<ValueHolder> recommendList;

    public List<ValueHolder> getSymptomList() {
        return symptomList;
    }

    public void setSymptomList(List<ValueHolder> symptomList) {
        this.symptomList = symptomList;
    }

    public List<ValueHolder> getNameList() {
        return nameList;
    }

    public void setNameList(List<ValueHolder> nameList) {
        this.nameList = nameList;
    }

    public List<ValueHolder> getHospitalList() {
        return hospitalList;
    }

    public void setHospitalList(List<ValueHolder> hospitalList) {
        this.hospitalList = hospitalList;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public List<ValueHolder> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<ValueHolder> recommendList) {
        this.recommendList = recommendList;
    }
}
