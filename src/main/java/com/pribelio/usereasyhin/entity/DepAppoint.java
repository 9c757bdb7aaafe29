/*
 * Response body on top of HttpCommonEntity that Gson fills from the key named in each
 * @SerializedName. It carries a list of ListItem, a list of AppointItem, an illustrate text, a
 * spotName and a long time value.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DepAppoint extends HttpCommonEntity{
	/**
	 * A key absent from the JSON leaves its list null rather than empty, so callers must check
	 * before iterating.
	 */
	@SerializedName("list")
	private List<ListItem> list;
	@SerializedName("appointmentList")
	private List<AppointItem> appointmentList;
	@SerializedName("illustrate")
	private String illustrate;
	@SerializedName("spotName")
	private String spotName;
	@SerializedName("time")
	private long time;
	
	
	public List<ListItem> getList() {
		return list;
	}
	public void setList(List<ListItem> list) {
		this.list = list;
	}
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
	public String getSpotName() {
		return spotName;
	}
	public void setSpotName(String spotName) {
		this.spotName = spotName;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	
}
