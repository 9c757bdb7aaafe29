/*
 * Holds one period content item: period id, title, creation time, a weight and two lists of
 * TagQuestion. It is parcelled field by field, with each list written as a typed list and rebuilt
 * through TagQuestion.CREATOR.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeriodContent implements Parcelable,Serializable {
    private int periodId;
    private String title;
    private long createTime;
    private long weight;
    /**
     * Both lists start empty rather than null. Field initializers run before the Parcel
     * constructor body, so readTypedList has a list to fill, and getTagQuestions returns an empty
     * list until a setter replaces it.
     */
    private List<TagQuestion> tagQuestions = new ArrayList<TagQuestion>();

    private List<TagQuestion> relatedTagQuestions = new ArrayList<TagQuestion>();


    public PeriodContent() {
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The paging cursor: load more asks for the contents below the last one's weight.
     */
    public long getWeight() {
        return weight;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public List<TagQuestion> getTagQuestions() {
        return tagQuestions;
    }

    public void setTagQuestions(List<TagQuestion> tagQuestions) {
        this.tagQuestions = tagQuestions;
    }

    public void setRelatedTagQuestions(List<TagQuestion> relatedTagQuestions) {
        this.relatedTagQuestions = relatedTagQuestions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.periodId);
        dest.writeString(this.title);
        dest.writeLong(this.createTime);
        dest.writeTypedList(tagQuestions);
        dest.writeTypedList(relatedTagQuestions);
        // weight is written last, after both lists, and read last in the constructor; the two
        // methods must keep this order even though weight is declared before the lists.
        dest.writeLong(this.weight);
    }

    /**
     * Private, so CREATOR is the only way to build an instance from a Parcel.
     */
    private PeriodContent(Parcel in) {
        this.periodId = in.readInt();
        this.title = in.readString();
        this.createTime = in.readLong();
        in.readTypedList(tagQuestions,TagQuestion.CREATOR);
        in.readTypedList(relatedTagQuestions,TagQuestion.CREATOR);
        this.weight = in.readLong();
    }

    public static final Creator<PeriodContent> CREATOR = new Creator<PeriodContent>() {
        public PeriodContent createFromParcel(Parcel source) {
            return new PeriodContent(source);
        }

        public PeriodContent[] newArray(int size) {
            return new PeriodContent[size];
        }
    };
}
