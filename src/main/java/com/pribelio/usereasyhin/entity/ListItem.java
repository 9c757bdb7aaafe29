package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A bookable date of a clinic (an item of "list"): date in seconds as text, status as in
 * AppointDate, and the doctors with their time slots on that date.
 */
public class ListItem implements Serializable {
    @SerializedName("date")
    private String date;
    @SerializedName("status")
    private int status;
    @SerializedName("value")
    private List<DocAppointTime> value;

    public String getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public List<DocAppointTime> getValue() {
        return value;
    }
}
