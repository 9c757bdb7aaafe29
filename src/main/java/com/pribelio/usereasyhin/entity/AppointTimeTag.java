package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A booking time slot. formatDate ("yyyy-MM-dd HH:mm") and state (2 = fully booked) come from the
 * server, and from the clinic server also startMills, the slot's start in seconds as its
 * appointments take it; dateStyle (0 free, 1 selected), the millis and the "HH:mm~HH:mm" date are
 * set by AppointTimeUtils.
 */
public class AppointTimeTag implements Serializable {
    @SerializedName("formatDate")
    private String formatDate;
    @SerializedName("state")
    private int state;
    private int dateStyle;
    private long startMills;
    private long endMills;
    private String date;

    public String getFormatDate() {
        return formatDate;
    }

    public int getState() {
        return state;
    }

    public int getDateStyle() {
        return dateStyle;
    }

    public void setDateStyle(int dateStyle) {
        this.dateStyle = dateStyle;
    }

    public long getStartMills() {
        return startMills;
    }

    public void setStartMills(long startMills) {
        this.startMills = startMills;
    }

    public void setEndMills(long endMills) {
        this.endMills = endMills;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
