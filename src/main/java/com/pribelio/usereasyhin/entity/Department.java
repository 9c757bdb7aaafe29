/*
 * A department read by Gson from "id", "name" and "sub_departments" that can also cross Android
 * components as a Parcelable; its sub-departments are nested Parcelables written and read through
 * SubDepartment's own CREATOR.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A department of the doctor lists with its sub-departments.
 */
public class Department implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("sub_departments")
    private List<SubDepartment> subDepartments;

    public Department() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubDepartment> getSubDepartments() {
        return subDepartments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // The field order id, name, sub-department list must match the reads in the Parcel
        // constructor, and the list goes through each SubDepartment's writeToParcel.
        dest.writeTypedList(this.subDepartments);
    }

    protected Department(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.subDepartments = in.createTypedArrayList(SubDepartment.CREATOR);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a Department, as the list read
     * in EmergencyPatient does.
     */
    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
