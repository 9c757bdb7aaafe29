/*
 * Gson response wrapper: list is filled from the JSON key appointment_record and stays null when
 * the key is absent.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClinicAppointRecord extends HttpCommonEntity {

    @SerializedName("appointment_record") private List<ClinicAppointRecordEntity> list;

    public List<ClinicAppointRecordEntity> getList() {
        return list;
    }

    public void setList(List<ClinicAppointRecordEntity> list) {
        this.list = list;
    }
}
