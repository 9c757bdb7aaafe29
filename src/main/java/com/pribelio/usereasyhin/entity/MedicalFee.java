/*
 * Response wrapper whose unannotated data field Gson fills by name from the "data" key.
 */
package com.pribelio.usereasyhin.entity;

public class MedicalFee extends HttpCommonEntity {
    private MedicalFeeList data;

    public MedicalFeeList getData() {
        return data;
    }

    public void setData(MedicalFeeList data) {
        this.data = data;
    }
}
