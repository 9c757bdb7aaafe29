package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An essay column with its sub-columns.
 */
public class Special implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("subs")
    private List<SpecialSub> subs;

    public Special() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SpecialSub> getSubs() {
        return subs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.subs);
    }

    protected Special(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.subs = in.createTypedArrayList(SpecialSub.CREATOR);
    }

    public static final Creator<Special> CREATOR = new Creator<Special>() {
        @Override
        public Special createFromParcel(Parcel source) {
            return new Special(source);
        }

        @Override
        public Special[] newArray(int size) {
            return new Special[size];
        }
    };
}
