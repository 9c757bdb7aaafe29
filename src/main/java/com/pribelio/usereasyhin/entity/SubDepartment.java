/*
 * Holds one sub-department by id, name and icon. It is filled by Gson or through the setters and
 * passed between screens as a Parcelable. The write order id, name, icon must match the read order
 * of the Parcel constructor.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A sub-department a consult is sent to.
 */
public class SubDepartment implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * Has a setter but no getter, and it still travels in the Parcel.
     */
    @SerializedName("icon")
    private String icon;

    /**
     * Lets code create an empty item and fill it through the setters, since the Parcel constructor
     * removes the implicit default one.
     */
    public SubDepartment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
    }

    protected SubDepartment(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
    }

    public static final Creator<SubDepartment> CREATOR = new Creator<SubDepartment>() {
        @Override
        public SubDepartment createFromParcel(Parcel source) {
            return new SubDepartment(source);
        }

        @Override
        public SubDepartment[] newArray(int size) {
            return new SubDepartment[size];
        }
    };
}
