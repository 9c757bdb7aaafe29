/*
 * Carries a count and a list of Doctor objects through an Android Parcel; writeToParcel writes the
 * count and then the list, and the Parcel constructor must read them back in that same order.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DoctorWrap implements Parcelable {
    public DoctorWrap() {
    }

    private int count;
    private List<Doctor> doctorList;
    
    public static final Parcelable.Creator<DoctorWrap> CREATOR = new DoctorWrapCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(count);
        parcel.writeList(doctorList);
    }
    
    /**
     * Creates an empty list for readList to fill, using Doctor's class loader, after reading the
     * count first, as written.
     */
    DoctorWrap(Parcel parcel) {
        this.count = parcel.readInt();
        doctorList = new ArrayList<Doctor>();
        parcel.readList(doctorList,  Doctor.class.getClassLoader());
    }
}
