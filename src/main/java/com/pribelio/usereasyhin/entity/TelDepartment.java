/*
 * Holds one department tab of the phone consult doctors. It is filled by Gson or the setters and
 * passed between screens as a Parcelable. Unlike the int ids of the other department types, id is
 * a String, so it is written and read with writeString and readString, and the two calls must keep
 * the order id, name.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A department tab of the phone consult doctors.
 */
public class TelDepartment implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    /**
     * Kept so an empty tab can be built and filled by the setters, since the Parcel constructor
     * removes the implicit default constructor.
     */
    public TelDepartment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected TelDepartment(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<TelDepartment> CREATOR = new Creator<TelDepartment>() {
        @Override
        public TelDepartment createFromParcel(Parcel source) {
            return new TelDepartment(source);
        }

        @Override
        public TelDepartment[] newArray(int size) {
            return new TelDepartment[size];
        }
    };
}
