/*
 * Describes one calendar day for booking: a timestamp from JSON key date, a status from key status
 * and the day's time tags from key value. It also has a dateStr with no key override.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppointDate implements Serializable {
    /**
     * The three values style may hold: 1 means bookable, 2 means fully booked and 3 means not a
     * booking day.
     */
    public static final int CAN_APPOINT = 1; //可以预约
    public static final int FULL_APPOINT = 2;//约满
    public static final int NO_DATA = 3;     //非预约日期

    @SerializedName("date")
    private long formatDate; //格式化的时间，如果是预约时间，就用这个
    private String dateStr;

    @SerializedName("status")
    private int style;//这个时间的样式

    @SerializedName("value")
    private List<AppointTimeTag> tagList;//这个时间的所有时间点

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<AppointTimeTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<AppointTimeTag> tagList) {
        this.tagList = tagList;
    }

    public long getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(long formatDate) {
        this.formatDate = formatDate;
    }
}
