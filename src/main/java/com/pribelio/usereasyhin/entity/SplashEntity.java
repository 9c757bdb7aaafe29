/*
 * Gson fills homepage with one Splash for each item of the reply, each holding an image, a link
 * and its time window. All three time values stay strings, so callers must parse them before
 * comparing; neither class parses or range-checks them.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The splash pages; each shows between beginTime and endTime ("yyyy-MM-dd HH:mm:ss") for validTime
 * seconds.
 */
public class SplashEntity extends HttpCommonEntity {
    @SerializedName("homepage")
    private List<Splash> homepage;

    public List<Splash> getHomepage() {
        return homepage;
    }

    public static class Splash {
        @SerializedName("img")
        private String img;
        @SerializedName("url")
        private String url;
        @SerializedName("begin_time")
        private String beginTime;
        @SerializedName("end_time")
        private String endTime;
        /**
         * A count of seconds sent as text, for example "3", not as an int.
         */
        @SerializedName("valid_time")
        private String validTime;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getValidTime() {
            return validTime;
        }
    }
}
