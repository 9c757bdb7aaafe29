/*
 * Parcelable group of banner entries, a period id plus a list of EncyclopediaBannerEntity, sent
 * between components through a Parcel.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DoctorBanner implements Parcelable {
    private String period_id;
    private List<EncyclopediaBannerEntity> period_pic_list;


    /**
     * Reads period_id and then the typed list, matching the order in writeToParcel.
     * createTypedArrayList builds each element with EncyclopediaBannerEntity.CREATOR and returns
     * null when a null list was written.
     */
    protected DoctorBanner(Parcel in) {
        period_id = in.readString();
        period_pic_list = in.createTypedArrayList(EncyclopediaBannerEntity.CREATOR);
    }

    public static final Creator<DoctorBanner> CREATOR = new Creator<DoctorBanner>() {
        @Override
        public DoctorBanner createFromParcel(Parcel in) {
            return new DoctorBanner(in);
        }

        @Override
        public DoctorBanner[] newArray(int size) {
            return new DoctorBanner[size];
        }
    };

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public List<EncyclopediaBannerEntity> getPeriod_pic_list() {
        return period_pic_list;
    }

    public void setPeriod_pic_list(List<EncyclopediaBannerEntity> period_pic_list) {
        this.period_pic_list = period_pic_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(period_id);
        // writeTypedList writes the element count and then each element without its class name,
        // which is why reading needs that exact CREATOR.
        dest.writeTypedList(period_pic_list);
    }
}
