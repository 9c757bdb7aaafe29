package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a mom and a baby EmergencyPatient under the JSON keys mom and baby. It parcels them so the
 * pair can pass between Android components, and either side may be null.
 */
public class EmergencyPatientWrap implements Parcelable {
    @SerializedName("mom")
    private EmergencyPatient mom;
    @SerializedName("baby")
    private EmergencyPatient baby;

    public EmergencyPatient getMom() {
        return mom;
    }

    public void setMom(EmergencyPatient mom) {
        this.mom = mom;
    }

    public EmergencyPatient getBaby() {
        return baby;
    }

    public void setBaby(EmergencyPatient baby) {
        this.baby = baby;
    }

    /**
     * Returns the same mom field as getMom; getBabyPatient likewise returns baby.
     */
    public EmergencyPatient getMomPatient() {
        return mom;
    }

    public EmergencyPatient getBabyPatient() {
        return baby;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes mom before baby, and the Parcel constructor reads them in that order using
     * EmergencyPatient's class loader. Changing the order on only one side would swap the two
     * patients.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mom, 0);
        dest.writeParcelable(this.baby, 0);
    }

    public EmergencyPatientWrap() {
    }

    protected EmergencyPatientWrap(Parcel in) {
        this.mom = in.readParcelable(EmergencyPatient.class.getClassLoader());
        this.baby = in.readParcelable(EmergencyPatient.class.getClassLoader());
    }

    public static final Parcelable.Creator<EmergencyPatientWrap> CREATOR = new Parcelable.Creator<EmergencyPatientWrap>() {
        @Override
        public EmergencyPatientWrap createFromParcel(Parcel source) {
            return new EmergencyPatientWrap(source);
        }

        @Override
        public EmergencyPatientWrap[] newArray(int size) {
            return new EmergencyPatientWrap[size];
        }
    };
}
