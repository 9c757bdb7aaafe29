package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the phone consult doctors; amount is the total count, pageAmount the page size.
 */
public class TelDoctorList extends HttpCommonEntity {
    @SerializedName("amount")
    private int amount;
    @SerializedName("page_amount")
    private int pageAmount;
    @SerializedName("doctors")
    private List<TelDoctor> doctors;
    @SerializedName("doctor_id_list")
    private List<String> doctorIdList;

    public int getAmount() {
        return amount;
    }

    public int getPageAmount() {
        return pageAmount;
    }

    public List<TelDoctor> getDoctors() {
        return doctors;
    }

    public List<String> getDoctorIdList() {
        return doctorIdList;
    }
}
