/*
 * Holds a server response that Gson fills from the JSON keys appointment_record_list and
 * medical_record_list, adding these two lists to whatever HttpCommonEntity carries, and either
 * list stays null when its key is missing.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicalRecordList extends HttpCommonEntity{
	@SerializedName("appointment_record_list") private List<ClinicAppointEntity> appointRecordList;
	@SerializedName("medical_record_list") private List<MedicalRecordEntity> medicalRecordList;
	public List<ClinicAppointEntity> getAppointRecordList() {
		return appointRecordList;
	}
	public void setAppointRecordList(List<ClinicAppointEntity> appointRecordList) {
		this.appointRecordList = appointRecordList;
	}
	public List<MedicalRecordEntity> getMedicalRecordList() {
		return medicalRecordList;
	}
	public void setMedicalRecordList(List<MedicalRecordEntity> medicalRecordList) {
		this.medicalRecordList = medicalRecordList;
	}
}
