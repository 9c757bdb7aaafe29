/*
 * Response holder on top of HttpCommonEntity, carrying a list of Epidemiologist entries and a list
 * of DoctorBanner groups.
 */
package com.pribelio.usereasyhin.entity;

import java.util.List;

public class DoctorBannerList extends HttpCommonEntity {

    private List<Epidemiologist> epidemic_list;
    private List<DoctorBanner> banner_list;


    public List<DoctorBanner> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<DoctorBanner> banner_list) {
        this.banner_list = banner_list;
    }

    public List<Epidemiologist> getEpidemic_list() {
        return epidemic_list;
    }

    public void setEpidemic_list(List<Epidemiologist> epidemic_list) {
        this.epidemic_list = epidemic_list;
    }
}
