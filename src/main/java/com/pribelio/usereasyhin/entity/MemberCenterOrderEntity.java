/*
 * Carries one order that Gson decodes from snake_case JSON keys into six String fields, and being
 * Serializable it can be passed whole inside an Intent or Bundle, so every value, fee and limit
 * included, reaches callers as text.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberCenterOrderEntity implements Serializable{
	@SerializedName("order_number") private String orderNumber;
	/**
	 * Kept exactly as the server sends it, since no numeric parsing happens in this class.
	 */
	@SerializedName("order_fee") private String orderFee;
	@SerializedName("card_name") private String cardName;
	@SerializedName("order_url") private String orderUrl;
	@SerializedName("limit_time") private String limitTime;
	@SerializedName("msg_name") private String msgName;
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getOrderFee() {
		return orderFee;
	}
	public void setOrderFee(String orderFee) {
		this.orderFee = orderFee;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getOrderUrl() {
		return orderUrl;
	}
	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}
	public String getLimitTime() {
		return limitTime;
	}
	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}
	public String getMsgName() {
		return msgName;
	}
	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}
	
}
