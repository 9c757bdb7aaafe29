/*
 * Setter-filled holder of one department's id, name and description together with two separate
 * Doctor lists, doctors and myDoctors.
 */
package com.pribelio.usereasyhin.entity;

import com.pribelio.common.entity.Doctor;

import java.util.List;

/**
 * A department of the fast consult with its doctors, filled by EmergencyDepartmentsRequest (258).
 */
public class EmergencyConsultDoctor {
    private int departmentId;
    private String departmentName;
    private String departmentDesc;
    /**
     * Both lists are stored by reference as given; the class makes no copy, and nothing here stops
     * one Doctor appearing in both lists.
     */
    private List<Doctor> doctors;
    private List<Doctor> myDoctors;

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentDesc() {
        return departmentDesc;
    }

    public void setDepartmentDesc(String departmentDesc) {
        this.departmentDesc = departmentDesc;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    public List<Doctor> getMyDoctors() {
        return myDoctors;
    }

    public void setMyDoctors(List<Doctor> myDoctors) {
        this.myDoctors = myDoctors;
    }
}
