/*
 * Gson reads only the "department_list" key into this class, and the Parcelable part writes that
 * single list of Departments, each through Department.CREATOR, so the whole tree of departments
 * and sub-departments crosses a Parcel.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The mother or the baby in the fast consult doctor list, with its departments.
 */
public class EmergencyPatient implements Parcelable {
    @SerializedName("department_list")
    private List<Department> departmentList;

    public EmergencyPatient() {
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    /**
     * Returns the same list as getDepartmentList; both getters share one field, so a change
     * through either is seen by the other.
     */
    public List<Department> getDepartments() {
        return departmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field written, so the Parcel constructor reads just this one list back.
        dest.writeTypedList(this.departmentList);
    }

    protected EmergencyPatient(Parcel in) {
        this.departmentList = in.createTypedArrayList(Department.CREATOR);
    }

    public static final Creator<EmergencyPatient> CREATOR = new Creator<EmergencyPatient>() {
        @Override
        public EmergencyPatient createFromParcel(Parcel source) {
            return new EmergencyPatient(source);
        }

        @Override
        public EmergencyPatient[] newArray(int size) {
            return new EmergencyPatient[size];
        }
    };
}
