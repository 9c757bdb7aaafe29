/*
 * Carries one knowledge record with its title, summary, picture URL, three int counters, id, URL,
 * a long time, a top flag and a creator description. It implements Parcelable so Android can pass
 * it between components. The Parcel constructor rebuilds an instance by reading values in one
 * fixed sequence, and CREATOR hands that constructor to the framework.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Knowledge implements Parcelable {

    private String knowledge_title;
    private String knowledge_summary;
    private String knowledge_summary_pic_url;
    /**
     * An int flag. The getters and setters keep the underscore names of the fields.
     */
    private int is_top;
    private int knowledge_read_number;
    private int knowledge_read_good_number;
    private int knowledge_share_number;
    private String knowledge_id;
    private String knowledge_url;
    /**
     * A long value whose unit is not fixed by this class.
     */
    private long knowledge_time;
    private String knowledge_creater_desc;

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getKnowledge_creater_desc() {
        return knowledge_creater_desc;
    }

    public void setKnowledge_creater_desc(String knowledge_creater_desc) {
        this.knowledge_creater_desc = knowledge_creater_desc;
    }

    public String getKnowledge_id() {
        return knowledge_id;
    }

    public void setKnowledge_id(String knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public String getKnowledge_title() {
        return knowledge_title;
    }

    public void setKnowledge_title(String knowledge_title) {
        this.knowledge_title = knowledge_title;
    }

    public String getKnowledge_summary() {
        return knowledge_summary;
    }

    public void setKnowledge_summary(String knowledge_summary) {
        this.knowledge_summary = knowledge_summary;
    }

    public String getKnowledge_summary_pic_url() {
        return knowledge_summary_pic_url;
    }

    public void setKnowledge_summary_pic_url(String knowledge_summary_pic_url) {
        this.knowledge_summary_pic_url = knowledge_summary_pic_url;
    }

    public int getKnowledge_read_number() {
        return knowledge_read_number;
    }

    public void setKnowledge_read_number(int knowledge_read_number) {
        this.knowledge_read_number = knowledge_read_number;
    }

    public int getKnowledge_read_good_number() {
        return knowledge_read_good_number;
    }

    public void setKnowledge_read_good_number(int knowledge_read_good_number) {
        this.knowledge_read_good_number = knowledge_read_good_number;
    }

    public int getKnowledge_share_number() {
        return knowledge_share_number;
    }

    public void setKnowledge_share_number(int knowledge_share_number) {
        this.knowledge_share_number = knowledge_share_number;
    }

    public String getKnowledge_url() {
        return knowledge_url;
    }

    public void setKnowledge_url(String knowledge_url) {
        this.knowledge_url = knowledge_url;
    }

    public long getKnowledge_time() {
        return knowledge_time;
    }

    public void setKnowledge_time(long knowledge_time) {
        this.knowledge_time = knowledge_time;
    }


    /**
     * Declaring the Parcel constructor suppresses Java's implicit no-arg constructor, so this one
     * is written out for plain creation.
     */
    public Knowledge() {
    }

    /**
     * Parcel values carry no keys and are matched purely by position. The sequence read is four
     * strings, three ints, a string, a long and an int. Whatever wrote the parcel must use the
     * same sequence, or the fields receive shifted values.
     */
    protected Knowledge(Parcel in) {
        knowledge_id = in.readString();
        knowledge_title = in.readString();
        knowledge_summary = in.readString();
        knowledge_summary_pic_url = in.readString();
        knowledge_read_number = in.readInt();
        knowledge_read_good_number = in.readInt();
        knowledge_share_number = in.readInt();
        knowledge_url = in.readString();
        knowledge_time = in.readLong();
        is_top = in.readInt();

    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling. newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Creator<Knowledge> CREATOR = new Creator<Knowledge>() {
        @Override
        public Knowledge createFromParcel(Parcel in) {
            return new Knowledge(in);
        }

        @Override
        public Knowledge[] newArray(int size) {
            return new Knowledge[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
