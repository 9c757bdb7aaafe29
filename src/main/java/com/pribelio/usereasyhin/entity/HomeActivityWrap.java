/*
 * Holds the home-page popups. It implements Serializable so the whole wrap can be stored or passed
 * as one object, and Parcelable on each Activity lets single items go into a Bundle. Its fields
 * are public and mutable, so any holder can change them directly.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The home page activity popups; a higher version replaces the cached wrap.
 */
public class HomeActivityWrap implements Serializable {
    /**
     * A constant string label for this class that other code can refer to.
     */
    public static final String TAG = "HomeActivityWrap";

    /**
     * Defaults to 0 when "version" is missing, so any positive version from the server compares as
     * higher than it.
     */
    @SerializedName("version")
    public int version;
    @SerializedName("activity_list")
    public List<Activity> activityList;

    /**
     * Implements both Parcelable and Serializable, so it can go into an Intent either way. Only
     * Parcelable uses writeToParcel.
     */
    public static class Activity implements Parcelable, Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("activity_url")
        public String activityUrl;

        public Activity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four strings are written as title, desc, imageUrl, activityUrl, and the Parcel
            // constructor reads them in that same order. New fields must take matching positions
            // in both.
            dest.writeString(this.title);
            dest.writeString(this.desc);
            dest.writeString(this.imageUrl);
            dest.writeString(this.activityUrl);
        }

        protected Activity(Parcel in) {
            this.title = in.readString();
            this.desc = in.readString();
            this.imageUrl = in.readString();
            this.activityUrl = in.readString();
        }

        public static final Creator<Activity> CREATOR = new Creator<Activity>() {
            @Override
            public Activity createFromParcel(Parcel source) {
                return new Activity(source);
            }

            @Override
            public Activity[] newArray(int size) {
                return new Activity[size];
            }
        };
    }
}
