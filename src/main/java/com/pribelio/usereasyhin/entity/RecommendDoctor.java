package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;
import com.pribelio.common.entity.Doctor;

import java.util.List;

/**
 * The recommended doctors block of the period page; index is its place on the page.
 */
public class RecommendDoctor {
    @SerializedName("index")
    private int index;
    @SerializedName("doctor_list")
    private List<Doctor> doctorList;

    public int getIndex() {
        return index;
    }

    public List<Doctor> getDoctorList() {
        return doctorList;
    }
}
