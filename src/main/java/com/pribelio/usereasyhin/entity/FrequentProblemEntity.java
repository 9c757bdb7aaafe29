/*
 * Holds a frequent problem's small image, big image and page URL. Gson fills it, and Parcelable
 * lets it pass through an Intent or Bundle. writeToParcel and the Parcel constructor must keep the
 * same order of the three strings, because a Parcel stores values by position only.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A frequent problem with its images and page.
 */
public class FrequentProblemEntity implements Parcelable {
    @SerializedName("small_img")
    private String smallImg;
    @SerializedName("big_img")
    private String bigImg;
    @SerializedName("url")
    private String url;

    public FrequentProblemEntity() {
    }

    public String getSmallImg() {
        return smallImg;
    }

    public String getBigImg() {
        return bigImg;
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
        // The order is smallImg, bigImg, then url, and the constructor below reads them back in
        // that order. Swapping either side would put each URL into the wrong field.
        dest.writeString(this.smallImg);
        dest.writeString(this.bigImg);
        dest.writeString(this.url);
    }

    protected FrequentProblemEntity(Parcel in) {
        this.smallImg = in.readString();
        this.bigImg = in.readString();
        this.url = in.readString();
    }

    /**
     * Android finds this field by name when it unparcels the object.
     */
    public static final Creator<FrequentProblemEntity> CREATOR = new Creator<FrequentProblemEntity>() {
        @Override
        public FrequentProblemEntity createFromParcel(Parcel source) {
            return new FrequentProblemEntity(source);
        }

        @Override
        public FrequentProblemEntity[] newArray(int size) {
            return new FrequentProblemEntity[size];
        }
    };
}
