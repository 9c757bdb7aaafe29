/*
 * Serializable doctor entry filled by Gson from the key in each @SerializedName. It holds the
 * doctor's id, avatar, name, department and several tag strings, plus a list of AppointTimeTag
 * values.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DocAppointTime implements Serializable {

	@SerializedName("id")
	private String docId;

	@SerializedName("head_img")
	private String mDocHeadIcon;
	
	@SerializedName("username")
	private String docName;
	/**
	 * blueTag is filled from the title key and redTag from work_year, so these field names do not
	 * match their JSON keys.
	 */
	@SerializedName("title")
	private String blueTag;
	@SerializedName("work_year")
	private String redTag;
	@SerializedName("style")
	private String docGoodAt;
	@SerializedName("departmentName")
	private String docDepartment;
	
	/**
	 * The total key carries a list, not a count; it lands in mTimeTags and stays null when the key
	 * is absent.
	 */
	@SerializedName("total")
	private List<AppointTimeTag> mTimeTags;

	/**
	 * Accessors drop the m prefix of mDocHeadIcon and mTimeTags.
	 */
	public String getDocHeadIcon() {
		return mDocHeadIcon;
	}

	public void setDocHeadIcon(String mDocHeadIcon) {
		this.mDocHeadIcon = mDocHeadIcon;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getBlueTag() {
		return blueTag;
	}

	public void setBlueTag(String blueTag) {
		this.blueTag = blueTag;
	}

	public String getRedTag() {
		return redTag;
	}

	public void setRedTag(String redTag) {
		this.redTag = redTag;
	}

	public String getDocGoodAt() {
		return docGoodAt;
	}

	public void setDocGoodAt(String docGoodAt) {
		this.docGoodAt = docGoodAt;
	}

	public String getDocDepartment() {
		return docDepartment;
	}

	public void setDocDepartment(String docDepartment) {
		this.docDepartment = docDepartment;
	}

	public List<AppointTimeTag> getTimeTags() {
		return mTimeTags;
	}

	public void setTimeTags(List<AppointTimeTag> mTimeTags) {
		this.mTimeTags = mTimeTags;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

}
