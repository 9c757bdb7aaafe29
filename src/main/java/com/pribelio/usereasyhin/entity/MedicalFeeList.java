/*
 * Holds MedicalFeeEntity items under the key "medical_record_list". It also extends
 * HttpCommonEntity, so this inner data object carries the common fields as well.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicalFeeList extends HttpCommonEntity {
    @SerializedName("medical_record_list")
    private List<MedicalFeeEntity> medicalFeeList;

    public List<MedicalFeeEntity> getMedicalFeeList() {
        return medicalFeeList;
    }

    public void setMedicalFeeList(List<MedicalFeeEntity> medicalFeeList) {
        this.medicalFeeList = medicalFeeList;
    }
}
