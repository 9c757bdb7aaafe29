/*
 * Describes a bookable schedule from the server: the server's current time, the slot length, and
 * two lists of time ranges, one available and one already used. Each range is a TimeEntity whose
 * start and end stay as Strings and whose serverType picks phone or video.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointTime {


    @SerializedName("current_time")
    private long currentTime; //服务器当前时间戳 ms

    /**
     * Read from key uint_duration; a 15-minute slot arrives as 1000 * 60 * 15 = 900000.
     */
    @SerializedName("uint_duration")
    private long unitDuration;//划分的时间段时长 单位 ： ms  ， 比如  1000 * 60 *15  （15 分钟）

    @SerializedName("available_time_list")
    private List<TimeEntity> availableTimeList;

    @SerializedName("used_time_list")
    private List<TimeEntity> usedTimeList;

    /**
     * Values for TimeEntity.serverType: 1 is phone, 2 is video.
     */
    public   static final int SERVER_PHONE = 1;
    public   static final int SERVER_VIDEO = 2;

    public long getUnitDuration() {
        return unitDuration;
    }

    public void setUnitDuration(long unitDuration) {
        this.unitDuration = unitDuration;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<TimeEntity> getAvailableTimeList() {
        return availableTimeList;
    }

    public void setAvailableTimeList(List<TimeEntity> availableTimeList) {
        this.availableTimeList = availableTimeList;
    }

    public List<TimeEntity> getUsedTimeList() {
        return usedTimeList;
    }

    public void setUsedTimeList(List<TimeEntity> usedTimeList) {
        this.usedTimeList = usedTimeList;
    }


    /**
     * Non-static inner class; start and end are raw Strings while currentTime is a long, so
     * comparing them needs parsing first.
     */
    public class TimeEntity {
        @SerializedName("start_time")
        private String startTime;

        @SerializedName("server_type")
        private int serverType;    //1 电话 2视频

        @SerializedName("end_time")
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getServerType() {
            return serverType;
        }

        public void setServerType(int serverType) {
            this.serverType = serverType;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }


}
