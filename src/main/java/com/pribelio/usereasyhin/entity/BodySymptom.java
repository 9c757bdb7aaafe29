/*
 * A body part read by Gson from "id", "name" and "symptoms" that can also pass through a Parcel:
 * writeToParcel writes the id, the name and then the symptom list as typed Parcelables, and the
 * Parcel constructor reads them back in the same order using Symptom.CREATOR.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A body part of the symptom picker with its symptoms.
 */
public class BodySymptom implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("symptoms")
    private List<Symptom> symptoms;

    public BodySymptom() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Symptom> getSymptoms() {
        return symptoms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // writeTypedList writes each Symptom through its own writeToParcel; a null list is written
        // as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.symptoms);
    }

    protected BodySymptom(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.symptoms = in.createTypedArrayList(Symptom.CREATOR);
    }

    public static final Creator<BodySymptom> CREATOR = new Creator<BodySymptom>() {
        @Override
        public BodySymptom createFromParcel(Parcel source) {
            return new BodySymptom(source);
        }

        @Override
        public BodySymptom[] newArray(int size) {
            return new BodySymptom[size];
        }
    };
}
