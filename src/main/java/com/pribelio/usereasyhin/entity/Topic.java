/*
 * Data holder for a topic whose fields are written in snake_case with no @SerializedName
 * annotations. Any reflection-based mapping therefore uses the field names themselves as keys, so
 * renaming a field changes which key it is read from. All counts are kept as strings, so callers
 * must parse them before doing arithmetic. Unlike its sibling models, this class does not
 * implement Serializable.
 */
package com.pribelio.usereasyhin.entity;

public class Topic {
    private String topic_detail;
    private String f_cover_img;
    private String f_physical_id;
    private String f_topic_name;
    /**
     * Kept as a String like the other counts, so sorting these values directly compares text
     * rather than numbers.
     */
    private String f_good_count;
    private String f_share_count;
    private String f_read_count;

    public String getTopic_detail() {
        return topic_detail;
    }

    public void setTopic_detail(String topic_detail) {
        this.topic_detail = topic_detail;
    }

    public String getF_cover_img() {
        return f_cover_img;
    }

    public void setF_cover_img(String f_cover_img) {
        this.f_cover_img = f_cover_img;
    }

    public String getF_physical_id() {
        return f_physical_id;
    }

    public void setF_physical_id(String f_physical_id) {
        this.f_physical_id = f_physical_id;
    }

    public String getF_topic_name() {
        return f_topic_name;
    }

    public void setF_topic_name(String f_topic_name) {
        this.f_topic_name = f_topic_name;
    }

    public String getF_good_count() {
        return f_good_count;
    }

    public void setF_good_count(String f_good_count) {
        this.f_good_count = f_good_count;
    }

    public String getF_share_count() {
        return f_share_count;
    }

    public void setF_share_count(String f_share_count) {
        this.f_share_count = f_share_count;
    }

    public String getF_read_count() {
        return f_read_count;
    }

    public void setF_read_count(String f_read_count) {
        this.f_read_count = f_read_count;
    }
}
