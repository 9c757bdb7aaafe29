package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Booking type of a clinic (an item of "appointmentList"); status is the type id sent back as
 * "type".
 */
public class AppointItem implements Serializable {
    @SerializedName("typeName")
    private String typeName;
    @SerializedName("status")
    private int status;

    public String getTypeName() {
        return typeName;
    }

    public int getStatus() {
        return status;
    }
}
