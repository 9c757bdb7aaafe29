/*
 * Parcelable wrapper for the free doctors under a fund: a count and a list of FreeDoctor. The
 * count is written first and the list second, and both are read back in that order. Each
 * FreeDoctor is parceled through its own CREATOR.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 基金包含的免费医生
 */
public class FreeDoctors implements Parcelable {

    /**
     * Kept apart from the list; setDoctorList does not update it, so it may differ from the list
     * size.
     */
    private int doctorCnt;

    private List<FreeDoctor> doctorList;

    public FreeDoctors() {
    }

    protected FreeDoctors(Parcel in) {
        doctorCnt = in.readInt();
        doctorList = in.createTypedArrayList(FreeDoctor.CREATOR);
    }

    public int getDoctorCnt() {
        return doctorCnt;
    }

    public void setDoctorCnt(int doctorCnt) {
        this.doctorCnt = doctorCnt;
    }

    public List<FreeDoctor> getDoctorList() {
        return doctorList;
    }

    public void setDoctorList(List<FreeDoctor> doctorList) {
        this.doctorList = doctorList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(doctorCnt);
        dest.writeTypedList(doctorList);
    }

    public static final Creator<FreeDoctors> CREATOR = new Creator<FreeDoctors>() {
        @Override
        public FreeDoctors createFromParcel(Parcel in) {
            return new FreeDoctors(in);
        }

        @Override
        public FreeDoctors[] newArray(int size) {
            return new FreeDoctors[size];
        }
    };
}
