/*
 * Holds a period's numeric sequence and label, parcelled in that order and also Serializable, and
 * compares two periods by both values.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Period implements Parcelable,Serializable {

    private int sequence;
    private String label;

    public Period() {
    }

    /**
     * The sequence is the period's id, as the server numbers the periods.
     */
    public int getPeriodId() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: sequence as an int first, then label.
        dest.writeInt(this.sequence);
        dest.writeString(this.label);
    }

    protected Period(Parcel in) {
        this.sequence = in.readInt();
        this.label = in.readString();
    }

    public static final Creator<Period> CREATOR = new Creator<Period>() {
        public Period createFromParcel(Parcel source) {
            return new Period(source);
        }

        public Period[] newArray(int size) {
            return new Period[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Period period = (Period) o;

        if (sequence != period.sequence) return false;
        // Null-safe label check: two null labels count as equal, a null against a non-null does
        // not, and otherwise String.equals decides; e.g. (3, null) equals (3, null) but not (3,
        // "a").
        return !(label != null ? !label.equals(period.label) : period.label != null);

    }
}
