/*
 * Serves as the Gson target for a course-list response. It holds four int totals (good, live and
 * plane attendance, plus learning time), an error message and a list of EncyclopediaCourseBean.
 * Each value is read as-is from its JSON key.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EncyclopediaCourseListEntity extends HttpCommonEntity implements Serializable {

    @SerializedName("attendance_good_course")
    private int attendanceGoodCourse;
    @SerializedName("attendance_live_course")
    private int attendanceLiveCourse;

    @SerializedName("attendance_plane_course")
    private int attendancePlaneCourse;
    @SerializedName("err_msg")
    private String errMsg;

    /**
     * A missing key also produces 0 here, so 0 does not prove the server sent a zero.
     */
    @SerializedName("learning_time")
    private int learningTime;

    private List<EncyclopediaCourseBean> list;

    public void setAttendancePlaneCourse(int attendancePlaneCourse) {
        this.attendancePlaneCourse = attendancePlaneCourse;
    }

    public int getAttendancePlaneCourse() {
        return attendancePlaneCourse;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(int learningTime) {
        this.learningTime = learningTime;
    }

    public int getAttendanceLiveCourse() {
        return attendanceLiveCourse;
    }

    public void setAttendanceLiveCourse(int attendanceLiveCourse) {
        this.attendanceLiveCourse = attendanceLiveCourse;
    }

    public int getAttendanceGoodCourse() {
        return attendanceGoodCourse;
    }

    public void setAttendanceGoodCourse(int attendanceGoodCourse) {
        this.attendanceGoodCourse = attendanceGoodCourse;
    }

    public List<EncyclopediaCourseBean> getList() {
        return list;
    }

    public void setList(List<EncyclopediaCourseBean> list) {
        this.list = list;
    }
}
