/*
 * Response wrapper that maps the unannotated "data" key, by field name, to a MedicalRecordList.
 */
package com.pribelio.usereasyhin.entity;

public class MedicalRecord extends HttpCommonEntity {
    private MedicalRecordList data;

    public MedicalRecordList getData() {
        return data;
    }

    public void setData(MedicalRecordList data) {
        this.data = data;
    }
}
