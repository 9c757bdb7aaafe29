/*
 * Gson wrapper that fills clinicInfoList from the JSON key clinic_info; its elements are
 * Serializable too, which Java serialization of the list needs.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClinicInfoList extends HttpCommonEntity implements Serializable{

    @SerializedName("clinic_info")
    List<ClinicInfoEntity> clinicInfoList;

    public List<ClinicInfoEntity> getClinicInfoList() {
        return clinicInfoList;
    }

    public void setClinicInfoList(List<ClinicInfoEntity> clinicInfoList) {
        this.clinicInfoList = clinicInfoList;
    }
}
