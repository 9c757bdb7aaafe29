/*
 * Holds the two banner lists that Gson fills from the JSON keys "hot" and "info", and carries them
 * between Android components as a Parcelable.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BannerWrap implements Parcelable {

    @SerializedName(value = "hot")
    public List<Banner> hotBanners;

    @SerializedName(value = "info")
    public List<Banner> infoBanners;

    /**
     * Both lists start empty rather than null, so a key absent from the JSON leaves an empty list
     * when Gson builds the object through this constructor.
     */
    public BannerWrap() {
        hotBanners = new ArrayList<>();
        infoBanners = new ArrayList<>();
    }

    /**
     * Reads back in the order writeToParcel writes, hot then info; changing one order without the
     * other swaps or corrupts the lists.
     */
    protected BannerWrap(Parcel in) {
        hotBanners = in.createTypedArrayList(Banner.CREATOR);
        infoBanners = in.createTypedArrayList(Banner.CREATOR);
    }

    public static final Creator<BannerWrap> CREATOR = new Creator<BannerWrap>() {
        @Override
        public BannerWrap createFromParcel(Parcel in) {
            return new BannerWrap(in);
        }

        @Override
        public BannerWrap[] newArray(int size) {
            return new BannerWrap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(hotBanners);
        dest.writeTypedList(infoBanners);
    }
}
