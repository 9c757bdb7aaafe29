/*
 * Carries one banner picture, either from Gson or through an Android Parcel. It implements
 * Parcelable so it can travel in a Bundle or Intent. writeToParcel and the Parcel constructor form
 * a matched pair: they must write and read the five strings in the same order, because a Parcel
 * has no keys.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A banner picture with its link and share texts.
 */
public class EncyclopediaBannerEntity implements Parcelable, Serializable {
    @SerializedName("pic_url")
    private String pic_url;
    @SerializedName("pic_link")
    private String pic_link;
    @SerializedName("pic_title")
    private String pic_title;
    @SerializedName("pic_desc")
    private String pic_desc;
    @SerializedName("pic_share")
    private String pic_share;

    /**
     * The public no-arg constructor is needed because the protected Parcel constructor would
     * otherwise be the only one. It leaves every field null until Gson fills it.
     */
    public EncyclopediaBannerEntity() {
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPic_link() {
        return pic_link;
    }

    public String getPic_title() {
        return pic_title;
    }

    public String getPic_desc() {
        return pic_desc;
    }

    public String getPic_share() {
        return pic_share;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors, which is true because
        // only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is url, link, title, desc, share. A new field must be added at the same
        // position here and in the Parcel constructor, or every later value shifts into the wrong
        // field.
        dest.writeString(this.pic_url);
        dest.writeString(this.pic_link);
        dest.writeString(this.pic_title);
        dest.writeString(this.pic_desc);
        dest.writeString(this.pic_share);
    }

    protected EncyclopediaBannerEntity(Parcel in) {
        this.pic_url = in.readString();
        this.pic_link = in.readString();
        this.pic_title = in.readString();
        this.pic_desc = in.readString();
        this.pic_share = in.readString();
    }

    /**
     * Android looks up this static field by its name to rebuild instances. newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Creator<EncyclopediaBannerEntity> CREATOR = new Creator<EncyclopediaBannerEntity>() {
        @Override
        public EncyclopediaBannerEntity createFromParcel(Parcel source) {
            return new EncyclopediaBannerEntity(source);
        }

        @Override
        public EncyclopediaBannerEntity[] newArray(int size) {
            return new EncyclopediaBannerEntity[size];
        }
    };
}
