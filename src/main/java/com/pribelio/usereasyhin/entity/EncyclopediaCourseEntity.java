/*
 * Parses the course-tab reply, which extends HttpCommonEntity for err_code. Its nested sections
 * are Course, LiveTelecast, GoodCourse and NewCourse, and bannerUrl is a plain string. Each
 * section is null when its key is missing, so every getter result needs a null check before use.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The course tab: course sections and the banner.
 */
public class EncyclopediaCourseEntity extends HttpCommonEntity {
    @SerializedName("course")
    private Course course;
    @SerializedName("live_telecast")
    private LiveTelecast liveTelecast;
    @SerializedName("good_course")
    private GoodCourse goodCourse;
    @SerializedName("new_course")
    private NewCourse newCourse;
    @SerializedName("banner_url")
    private String bannerUrl;

    public Course getCourse() {
        return course;
    }

    public LiveTelecast getLiveTelecast() {
        return liveTelecast;
    }

    public GoodCourse getGoodCourse() {
        return goodCourse;
    }

    public NewCourse getNewCourse() {
        return newCourse;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * Course and LiveTelecast declare no fields, so Gson builds an empty object when the key holds
     * a JSON object. A non-null result shows only that the section was present, not any of its
     * contents.
     */
    public static class Course {
    }

    public static class LiveTelecast {
    }

    /**
     * GoodCourse and NewCourse share the same title and list shape but use different element
     * types. One cannot stand in for the other.
     */
    public static class GoodCourse {
        @SerializedName("title")
        private String title;
        @SerializedName("list")
        private List<EncyclopediaGoodCourseBean> list;

        public String getTitle() {
            return title;
        }

        public List<EncyclopediaGoodCourseBean> getList() {
            return list;
        }
    }

    public static class NewCourse {
        @SerializedName("title")
        private String title;
        @SerializedName("list")
        private List<EncyclopediaNewCourseBean> list;

        public String getTitle() {
            return title;
        }

        public List<EncyclopediaNewCourseBean> getList() {
            return list;
        }
    }
}
