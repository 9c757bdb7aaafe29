/*
 * Carries one patient tab of the guided consult. Gson reads it from JSON, and it is passed between
 * screens as a Parcelable. The two lists feed different flows: departmentList holds BodySymptom
 * items and questionnaireList holds Department items. A Parcel is read back strictly in the order
 * it was written, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The mother or the baby in the guided consult (PatientWrap): tab name and icons, the body parts
 * of the department guide (by symptom) and the departments of the questionnaire consult.
 */
public class Patient implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("selected_icon_url")
    private String selectedIconUrl;
    @SerializedName("department_list")
    private List<BodySymptom> departmentList;
    @SerializedName("questionnaire_list")
    private List<Department> questionnaireList;

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this empty
     * one is kept for code that builds a Patient without a Parcel.
     */
    public Patient() {
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public List<BodySymptom> getDepartmentList() {
        return departmentList;
    }

    public List<Department> getQuestionnaireList() {
        return questionnaireList;
    }

    /**
     * Returns the same list object as getQuestionnaireList, so a change made through one shows
     * through the other.
     */
    public List<Department> getDepartments() {
        return questionnaireList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.selectedIconUrl);
        // Each list is rebuilt through the matching CREATOR (BodySymptom.CREATOR,
        // Department.CREATOR), so the list types written here must match the ones read in the
        // Parcel constructor.
        dest.writeTypedList(this.departmentList);
        dest.writeTypedList(this.questionnaireList);
    }

    protected Patient(Parcel in) {
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.selectedIconUrl = in.readString();
        this.departmentList = in.createTypedArrayList(BodySymptom.CREATOR);
        this.questionnaireList = in.createTypedArrayList(Department.CREATOR);
    }

    public static final Creator<Patient> CREATOR = new Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel source) {
            return new Patient(source);
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };
}
