/*
 * Holds one course as a serializable record mapped by Gson: an image, a title, counts, a detail
 * URL, time strings, a percent, a play status, and two counts taken from pay_count and all_count.
 * Missing keys leave ints at 0 and strings at null. Instances are the elements of the list in
 * EncyclopediaCourseListEntity.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EncyclopediaCourseBean implements Serializable {

    @SerializedName("course_type")
    private int courseType;
    @SerializedName("course_img")
    private String courseImg;
    @SerializedName("course_title")
    private String courseTitle;
    @SerializedName("attendance_count")
    private int attendanceCount;
    @SerializedName("communication_count")
    private int communicationCount;
    @SerializedName("cover_detail_url")
    private String coverDetailUrl;
    /**
     * beginTime and remainingTime are kept as the server's unparsed text, so any time arithmetic
     * must parse them first.
     */
    @SerializedName("begin_time")
    private String beginTime;
    @SerializedName("remaining_time")
    private String remainingTime;
    /**
     * Gson reads this as an int, so a JSON value with a fraction, such as 37.5, makes parsing fail
     * rather than round.
     */
    @SerializedName("course_percent")
    private int coursePercent;
    @SerializedName("play_status")
    private int playStatus;
    /**
     * The Java name PlaneCount does not match the JSON key pay_count, and only the annotation
     * links them. The capitalized name is also why the accessors are called getPlaneCount and
     * setPlaneCount.
     */
    @SerializedName("pay_count")
    private int PlaneCount;
    /**
     * It defaults to 0 when all_count is missing, so any division by it needs a zero guard.
     */
    @SerializedName("all_count")
    private int PlaneAllCount;


    public void setPlaneAllCount(int planeAllCount) {
        PlaneAllCount = planeAllCount;
    }

    public int getPlaneAllCount() {
        return PlaneAllCount;
    }

    public void setPlaneCount(int planeCount) {
        PlaneCount = planeCount;
    }

    public int getPlaneCount() {
        return PlaneCount;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getCourseImg() {
        return courseImg;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getAttendanceCount() {
        return attendanceCount;
    }

    public void setAttendanceCount(int attendanceCount) {
        this.attendanceCount = attendanceCount;
    }

    public int getCommunicationCount() {
        return communicationCount;
    }

    public void setCommunicationCount(int communicationCount) {
        this.communicationCount = communicationCount;
    }

    public String getCoverDetailUrl() {
        return coverDetailUrl;
    }

    public void setCoverDetailUrl(String coverDetailUrl) {
        this.coverDetailUrl = coverDetailUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(String remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getCoursePercent() {
        return coursePercent;
    }

    public void setCoursePercent(int coursePercent) {
        this.coursePercent = coursePercent;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }
}
