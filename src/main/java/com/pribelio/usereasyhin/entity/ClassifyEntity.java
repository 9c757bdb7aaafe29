/*
 * Holds a period id, its name and a list of PeriodTag items, and parcels itself so it can be
 * passed between components. writeToParcel and the protected constructor handle only these three
 * fields in the same order; nothing inherited from HttpCommonEntity is written to the parcel.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ClassifyEntity extends HttpCommonEntity implements Parcelable {

    public static final Creator<ClassifyEntity> CREATOR = new Creator<ClassifyEntity>() {
        @Override
        public ClassifyEntity createFromParcel(Parcel in) {
            return new ClassifyEntity(in);
        }

        @Override
        public ClassifyEntity[] newArray(int size) {
            return new ClassifyEntity[size];
        }
    };

    private String period_id;
    private String period_name;
    /**
     * May be null when set from outside; the Parcel constructor always puts a new ArrayList here
     * before filling it.
     */
    private List<PeriodTag> period_tag_list;

    public ClassifyEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.period_id);
        dest.writeString(this.period_name);
        // Each element goes through Parcel.writeValue, so every PeriodTag must be a type Parcel
        // can write, or writing throws.
        dest.writeList(this.period_tag_list);
    }

    /**
     * Mirrors writeToParcel: two strings, then the list. readList adds into the list it is given,
     * which is why one is created on the line before.
     */
    protected ClassifyEntity(Parcel in) {
        this.period_id = in.readString();
        this.period_name = in.readString();
        this.period_tag_list = new ArrayList<PeriodTag>();
        in.readList(this.period_tag_list, SpecialSub.class.getClassLoader());
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public List<PeriodTag> getPeriod_tag_list() {
        return period_tag_list;
    }

    public void setPeriod_tag_list(List<PeriodTag> period_tag_list) {
        this.period_tag_list = period_tag_list;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, so an empty list shows as [] and a null one as
        // null.
        return "ClassifyEntity{" +
                "period_id='" + period_id + '\'' +
                ", period_name='" + period_name + '\'' +
                ", period_tag_list=" + period_tag_list +
                '}';
    }
}
