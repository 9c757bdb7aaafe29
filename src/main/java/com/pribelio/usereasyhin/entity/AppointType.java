/*
 * Response holding the list of appointment kinds under key appointmentList and an extra note under
 * key illustrate, on top of the HttpCommonEntity fields; AppointMsg reads the same illustrate key.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointType extends HttpCommonEntity {

    @SerializedName("appointmentList")
    private List<AppointItem> appointmentList;

    @SerializedName("illustrate")
    private String illustrate; //预约成功的提示文字，额外说明

    public List<AppointItem> getAppointmentList() {
        return appointmentList;
    }

    public void setAppointmentList(List<AppointItem> appointmentList) {
        this.appointmentList = appointmentList;
    }

    public String getIllustrate() {
        return illustrate;
    }

    public void setIllustrate(String illustrate) {
        this.illustrate = illustrate;
    }
}
