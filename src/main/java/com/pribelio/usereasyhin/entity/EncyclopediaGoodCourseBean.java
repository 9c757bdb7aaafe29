/*
 * Holds one course entry as a serializable record parsed by Gson: an image, a title, the doctor's
 * department and name, attendance and communication counts, a detail URL and an int is_buy value.
 * Each field maps one JSON key through its annotation, and EncyclopediaGoodCourseListEntity holds
 * these records in its list.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EncyclopediaGoodCourseBean implements Serializable{

    @SerializedName("course_img")
    private String courseImg;
    @SerializedName("course_title")
    private String courseTitle;
    @SerializedName("course_doctor_department")
    private String courseDoctorDepartment;
    @SerializedName("course_doctor_name")
    private String courseDoctorName;
    /**
     * The counts default to 0 when their keys are missing, so a real zero and an absent key look
     * the same.
     */
    @SerializedName("attendance_count")
    private int attendanceCount;
    @SerializedName("communication_count")
    private int communicationCount;
    @SerializedName("cover_detail_url")
    private String coverDetailUrl;
    /**
     * It is held as an int rather than a boolean, so callers compare it against specific numbers.
     * A missing key leaves it at 0.
     */
    @SerializedName("is_buy")
    private int isBuy;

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

    public String getCourseDoctorDepartment() {
        return courseDoctorDepartment;
    }

    public void setCourseDoctorDepartment(String courseDoctorDepartment) {
        this.courseDoctorDepartment = courseDoctorDepartment;
    }

    public String getCourseDoctorName() {
        return courseDoctorName;
    }

    public void setCourseDoctorName(String courseDoctorName) {
        this.courseDoctorName = courseDoctorName;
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

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }
}
