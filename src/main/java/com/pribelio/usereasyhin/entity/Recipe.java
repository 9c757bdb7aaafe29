/*
 * Holds one recipe of the period nutrition block. Gson fills it from title, img and url, and it is
 * passed between screens as a Parcelable. writeToParcel writes the three strings in the same order
 * the Parcel constructor reads them back. The two must change together, or the values land in the
 * wrong fields.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The recipe of the period nutrition block.
 */
public class Recipe implements Parcelable {
    @SerializedName("title")
    private String title;
    @SerializedName("img")
    private String img;
    @SerializedName("url")
    private String url;

    /**
     * Kept because the Parcel constructor removes Java's implicit default constructor.
     */
    public Recipe() {
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.img);
        dest.writeString(this.url);
    }

    protected Recipe(Parcel in) {
        this.title = in.readString();
        this.img = in.readString();
        this.url = in.readString();
    }

    public static final Creator<Recipe> CREATOR = new Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel source) {
            return new Recipe(source);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };
}
