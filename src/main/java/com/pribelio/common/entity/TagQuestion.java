/*
 * Question bean with an id, the question text and a url, which can pass through a Parcel or
 * through Java serialization. writeToParcel and the private Parcel constructor share the order id,
 * question, url. CREATOR is the only way to reach that constructor from outside.
 */
package com.pribelio.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A question listed under a period's content, with the address of its answer page.
 */
public class TagQuestion implements Parcelable, Serializable {
    /**
     * A fixed id keeps earlier serialized copies readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String question;
    private String url;

    public TagQuestion() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(question);
        dest.writeString(url);
    }

    private TagQuestion(Parcel in) {
        id = in.readInt();
        question = in.readString();
        url = in.readString();
    }

    /**
     * The framework looks up this static field by its name to rebuild TagQuestion objects and
     * arrays from a Parcel.
     */
    public static final Creator<TagQuestion> CREATOR = new Creator<TagQuestion>() {
        public TagQuestion createFromParcel(Parcel source) {
            return new TagQuestion(source);
        }

        public TagQuestion[] newArray(int size) {
            return new TagQuestion[size];
        }
    };
}
