/*
 * Holds one essay column with its sub-columns and a weight. Gson reads it, and it is passed
 * between screens as a Parcelable. getWeight fulfils IWeight, so code that orders IWeight items
 * can sort columns by this long value. writeToParcel and the Parcel constructor both go id, name,
 * subs, weight, and subs relies on SpecialSub.CREATOR to rebuild each item.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pribelio.common.utils.IWeight;

import java.util.List;

/**
 * An essay column with its sub-columns; the column grid shows the heaviest first.
 */
public class Special implements Parcelable, IWeight {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("subs")
    private List<SpecialSub> subs;
    @SerializedName("weight")
    private long weight;

    /**
     * Needed because the Parcel constructor removes Java's implicit default constructor.
     */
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
    public long getWeight() {
        return weight;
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
        dest.writeLong(this.weight);
    }

    protected Special(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.subs = in.createTypedArrayList(SpecialSub.CREATOR);
        this.weight = in.readLong();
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
