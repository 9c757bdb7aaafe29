/*
 * Rebuilds DoctorWrap objects from a Parcel through DoctorWrap's Parcel constructor, and allocates
 * DoctorWrap arrays of the requested size.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

class DoctorWrapCreator implements Parcelable.Creator<DoctorWrap> {

    @Override
    public DoctorWrap createFromParcel(Parcel parcel) {
        return new DoctorWrap(parcel);
    }

    @Override
    public DoctorWrap[] newArray(int size) {
        return new DoctorWrap[size];
    }
}
