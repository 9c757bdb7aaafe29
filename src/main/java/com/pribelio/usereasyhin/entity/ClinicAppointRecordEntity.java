/*
 * Read-only Gson holder: every field comes from its JSON key and has only a getter, with no
 * setters. id is text while record_id is an int, and appointment_status is an int code kept as
 * sent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A clinic appointment record (an item of "appointment_record"). Coordinates are text.
 */
public class ClinicAppointRecordEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("record_id")
    private int record_id;
    @SerializedName("allAddress")
    private String allAddress;
    /**
     * time is kept as the server's text; no date parsing happens here.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("type_description")
    private String type_description;
    @SerializedName("username")
    private String username;
    @SerializedName("appointment_status")
    private int appointment_status;
    /**
     * Both coordinate pairs stay Strings; a caller must parse them, for example with
     * Double.parseDouble, and handle null or non-numeric text, which would throw
     * NullPointerException or NumberFormatException.
     */
    @SerializedName("f_latitude")
    private String f_latitude;
    @SerializedName("f_longitude")
    private String f_longitude;
    @SerializedName("f_extend_latitude")
    private String f_extend_latitude;
    @SerializedName("f_extend_longitude")
    private String f_extend_longitude;

    public String getId() {
        return id;
    }

    public int getRecord_id() {
        return record_id;
    }

    public String getAllAddress() {
        return allAddress;
    }

    public String getTime() {
        return time;
    }

    public String getType_description() {
        return type_description;
    }

    public String getUsername() {
        return username;
    }

    public int getAppointment_status() {
        return appointment_status;
    }

    public String getF_latitude() {
        return f_latitude;
    }

    public String getF_longitude() {
        return f_longitude;
    }

    public String getF_extend_latitude() {
        return f_extend_latitude;
    }

    public String getF_extend_longitude() {
        return f_extend_longitude;
    }
}
