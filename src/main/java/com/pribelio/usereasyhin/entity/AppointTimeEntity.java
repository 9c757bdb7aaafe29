/*
 * Groups a default date and a display date, both Strings, with the time tags for that day.
 * toString prints all three, so a null list shows as null and a filled list prints through each
 * AppointTimeTag's own toString.
 */
package com.pribelio.usereasyhin.entity;

import java.util.List;

public class AppointTimeEntity {
    private String defaultDate;
    private String showDate;

    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    List<AppointTimeTag>  appointTimeTagList;

    public String getDefaultDate() {
        return defaultDate;
    }

    public void setDefaultDate(String defaultDate) {
        this.defaultDate = defaultDate;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }


    public List<AppointTimeTag> getAppointTimeTagList() {
        return appointTimeTagList;
    }

    public void setAppointTimeTagList(List<AppointTimeTag> appointTimeTagList) {
        this.appointTimeTagList = appointTimeTagList;
    }

    @Override
    public String toString() {
        return "AppointTimeEntity{" +
                "defaultDate='" + defaultDate + '\'' +
                ", showDate='" + showDate + '\'' +
                ", appointTimeTagList=" + appointTimeTagList +
                '}';
    }
}
