/*
 * Models a doctor's schedule reply that Gson fills from the JSON keys named by @SerializedName: an
 * error code, the server's current time, and two lists of Schedule slots under first_visit and
 * return_visit. Each Schedule carries a slot time and an int flag, and orders itself by that time,
 * so either list can be sorted with Collections.sort or List.sort.
 */
package com.pribelio.usereasyhin.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 医生号表
 */

public class DoctorSchedule implements Serializable {

    public final static int CAN_APPOINT = 0;
    public final static int APPOINTED = 1;
    @SerializedName("err_code")
    private int errCode;
    @SerializedName("current_time")
    private long currentTime;
    @SerializedName("first_visit")
    private List<Schedule> firstVisit;
    @SerializedName("return_visit")
    private List<Schedule> returnVisit;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<Schedule> getFirstVisit() {
        return firstVisit;
    }

    public void setFirstVisit(List<Schedule> firstVisit) {
        this.firstVisit = firstVisit;
    }

    public List<Schedule> getReturnVisit() {
        return returnVisit;
    }

    public void setReturnVisit(List<Schedule> returnVisit) {
        this.returnVisit = returnVisit;
    }

    /**
     * Schedule is a non-static inner class, so code outside it needs an enclosing DoctorSchedule
     * instance to build one, as in schedule.new Schedule().
     */
    public class Schedule implements Comparable<Schedule> {

        @SerializedName("schedule_time")
        private long scheduleTime;
        @SerializedName("is_scheduled")
        private int isSchedule;

        public long getScheduleTime() {
            return scheduleTime;
        }

        public void setScheduleTime(long scheduleTime) {
            this.scheduleTime = scheduleTime;
        }

        public int getIsSchedule() {
            return isSchedule;
        }

        public void setIsSchedule(int isSchedule) {
            this.isSchedule = isSchedule;
        }

        /**
         * Ascending by time: slots at 100 and 250 compare as negative, so the earlier slot
         * comes first.
         */
        @Override
        public int compareTo(@NonNull Schedule schedule) {
            // Compares with < and == instead of subtracting, because casting a long difference to
            // int drops the high bits. Times 0 and 4294967296 differ by 2^32, which casts to 0 and
            // would count them as equal. Equal times return 0, so a stable List.sort keeps their
            // input order.
            return this.scheduleTime < schedule.scheduleTime ? -1 : (this.scheduleTime == schedule.scheduleTime ? 0 : 1);
        }
    }
}
