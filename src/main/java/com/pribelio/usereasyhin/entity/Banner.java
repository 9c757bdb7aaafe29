/*
 * Gson fills the three fields by their JSON keys, and the Parcelable half lets a banner pass
 * between Android components: writeToParcel and the Parcel constructor share one field order, and
 * CREATOR is the entry point Android uses to rebuild it.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Banner of the hot-question and essay pages ("hot" and "info" of BannerWrap).
 */
public class Banner implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("link")
    private String link;

    /**
     * The no-arg constructor gives a plain way to create an instance besides the Parcel
     * constructor.
     */
    public Banner() {
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, image URL, link must match the reads in the Parcel constructor, or the
        // fields come back shifted.
        dest.writeInt(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.link);
    }

    protected Banner(Parcel in) {
        this.id = in.readInt();
        this.imageUrl = in.readString();
        this.link = in.readString();
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
