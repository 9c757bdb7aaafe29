/*
 * Holds one symptom with the ids of its recommended sub-departments. Gson reads it, and it is
 * passed as a Parcelable. The id list is written with writeList and read back into a fresh
 * ArrayList, using the Integer class loader for its boxed values.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A symptom and the ids of the sub-departments recommended for it.
 */
public class Symptom implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("department_ids")
    private List<Integer> departmentIds;

    public Symptom() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getDepartmentIds() {
        return departmentIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeList(this.departmentIds);
    }

    protected Symptom(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // readList fills the list it is given instead of returning one, so the list must exist
        // first; as a result departmentIds is never null after unparceling.
        this.departmentIds = new ArrayList<>();
        in.readList(this.departmentIds, Integer.class.getClassLoader());
    }

    public static final Creator<Symptom> CREATOR = new Creator<Symptom>() {
        @Override
        public Symptom createFromParcel(Parcel source) {
            return new Symptom(source);
        }

        @Override
        public Symptom[] newArray(int size) {
            return new Symptom[size];
        }
    };
}
