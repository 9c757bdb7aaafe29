package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A clinic appointment in the medical record list ("appointment_record_list").
 */
public class ClinicAppointEntity extends ClinicRecord {
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
