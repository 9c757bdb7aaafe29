/*
 * Holds a tag id and name as Strings and passes them between Android components as a Parcelable,
 * with writeToParcel writing tag_id before tag_name and the Parcel constructor reading them in
 * that order, so the two must change together.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PeriodTag implements Parcelable {
    private String tag_id;
    private String tag_name;

    public PeriodTag() {
    }

    protected PeriodTag(Parcel in) {
        tag_id = in.readString();
        tag_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag_id);
        dest.writeString(tag_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PeriodTag> CREATOR = new Creator<PeriodTag>() {
        @Override
        public PeriodTag createFromParcel(Parcel in) {
            return new PeriodTag(in);
        }

        @Override
        public PeriodTag[] newArray(int size) {
            return new PeriodTag[size];
        }
    };

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    @Override
    public String toString() {
        // Quotes both fields, so tag_id 3 and tag_name Week give PeriodTag{tag_id='3',
        // tag_name='Week'}, and a null field prints as null inside the quotes.
        return "PeriodTag{" +
                "tag_id='" + tag_id + '\'' +
                ", tag_name='" + tag_name + '\'' +
                '}';
    }
}
