/*
 * Holds one sub-column of an essay column. It is filled by Gson or by the four-value constructor,
 * and travels as a Parcelable inside the subs list of Special. Special rebuilds these items
 * through CREATOR, so the write order name, id, iconUrl, updateTime must match the read order in
 * the Parcel constructor.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A sub-column of an essay column.
 */
public class SpecialSub implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private int id;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * Has no getter, yet it is still parceled, so its value survives the trip between screens.
     */
    @SerializedName("update_time")
    private long updateTime;

    /**
     * Stands in for the implicit default constructor, which the other two constructors remove.
     */
    public SpecialSub() {
    }

    public SpecialSub(String name, int id, String iconUrl, long updateTime) {
        this.name = name;
        this.id = id;
        this.iconUrl = iconUrl;
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.iconUrl);
        dest.writeLong(this.updateTime);
    }

    protected SpecialSub(Parcel in) {
        this.name = in.readString();
        this.id = in.readInt();
        this.iconUrl = in.readString();
        this.updateTime = in.readLong();
    }

    public static final Creator<SpecialSub> CREATOR = new Creator<SpecialSub>() {
        @Override
        public SpecialSub createFromParcel(Parcel source) {
            return new SpecialSub(source);
        }

        @Override
        public SpecialSub[] newArray(int size) {
            return new SpecialSub[size];
        }
    };
}
