/*
 * Response whose patient_info array is read into a list of BindedAccountEntity, alongside the
 * HttpCommonEntity fields.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BindedAccountListEntity extends HttpCommonEntity {
    @SerializedName("patient_info")
    private List<BindedAccountEntity> list ;

    public List<BindedAccountEntity> getList() {
        return list;
    }

    public void setList(List<BindedAccountEntity> list) {
        this.list = list;
    }
}
