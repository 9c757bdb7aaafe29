/*
 * Maps one record JSON object onto fields added to ClinicRecord and implements Serializable so it
 * can be passed whole. Several fields are named differently from their keys: "id" goes to
 * primaryId, "type" to clinicType, "prescription_status" to prescriptStatus, "record_detail_url"
 * to recordUrl and "second_department_id" to secondDepId. The identifiers are of mixed types: most
 * are strings, but correlationId is an int.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson also reads the superclass's fields and rejects a hierarchy in which two fields share a
 * serialized name. ClinicRecord must therefore not map any of the keys used in this class.
 */
public class MedicalRecordEntity extends ClinicRecord implements Serializable {
    @SerializedName("id")
    private String primaryId;
    @SerializedName("patient_id")
    private String patientId;
    @SerializedName("type")
    private String clinicType;
    @SerializedName("first_check")
    private String firstCheck;
    /**
     * diagnosisTime and firstCheck are stored as received strings, and no date parsing is done
     * here.
     */
    @SerializedName("diagnosis_time")
    private String diagnosisTime;
    @SerializedName("cure_idea")
    private String cureIdea;
    /**
     * checkStatus, doctorAdvice and prescriptStatus are int codes that are 0 when absent. Their
     * meanings are not defined in this class.
     */
    @SerializedName("check_status")
    private int checkStatus;
    @SerializedName("doctor_advice")
    private int doctorAdvice;
    @SerializedName("prescription_status")
    private int prescriptStatus;
    @SerializedName("record_detail_url")
    private String recordUrl;
    /**
     * caseType comes from "case_type" and is separate from clinicType, which takes the plain
     * "type" key. typeDescription comes from "type_description".
     */
    @SerializedName("case_type")
    private String caseType;
    @SerializedName("second_department_id")
    private String secondDepId;
    @SerializedName("department_name")
    private String departmentName;
    /**
     * An int, unlike the string ids around it. Gson accepts a JSON number or a numeric string
     * here, but a non-numeric value fails the parse.
     */
    @SerializedName("correlation_id")
    private int correlationId;
    @SerializedName("head_img")
    private String headImg;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("type_description")
    private String typeDescription;

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setCorrelationId(int correlationId) {
        this.correlationId = correlationId;
    }

    public int getCorrelationId() {
        return correlationId;
    }

    public String getSecondDepId() {
        return secondDepId;
    }

    public void setSecondDepId(String secondDepId) {
        this.secondDepId = secondDepId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getClinicType() {
        return clinicType;
    }

    public void setClinicType(String clinicType) {
        this.clinicType = clinicType;
    }

    public String getFirstCheck() {
        return firstCheck;
    }

    public void setFirstCheck(String firstCheck) {
        this.firstCheck = firstCheck;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public String getCureIdea() {
        return cureIdea;
    }

    public void setCureIdea(String cureIdea) {
        this.cureIdea = cureIdea;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(int doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    public int getPrescriptStatus() {
        return prescriptStatus;
    }

    public void setPrescriptStatus(int prescriptStatus) {
        this.prescriptStatus = prescriptStatus;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getCaseType() {
        return caseType;
    }


    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }
}
