/*
 * Two-field tag that can pass through a Parcel. writeToParcel writes the id and then the name, and
 * the private Parcel constructor, reached from outside only through CREATOR, reads them back in
 * that order.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A second-level tag of the hot questions, shown as one tab.
 */
public class QuestionSubTag implements Parcelable {
    private int id;
    private String name;

    /**
     * Leaves id at 0 and name null until the setters are called.
     */
    public QuestionSubTag() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Must read id before name, matching writeToParcel.
     */
    private QuestionSubTag(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<QuestionSubTag> CREATOR = new Creator<QuestionSubTag>() {
        public QuestionSubTag createFromParcel(Parcel source) {
            return new QuestionSubTag(source);
        }

        public QuestionSubTag[] newArray(int size) {
            return new QuestionSubTag[size];
        }
    };
}
