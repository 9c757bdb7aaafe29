/*
 * Wraps a Gson-decoded card list response in which card_count arrives as a String beside
 * order_list, and nothing here checks that the count matches the list size.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyMemberShipCard extends HttpCommonEntity{

	@SerializedName("card_count") private String cardCount;
	@SerializedName("order_list") private List<MemberShipCard> orderList;
	public List<MemberShipCard> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<MemberShipCard> orderList) {
		this.orderList = orderList;
	}

	public String getCardCount() {
		return cardCount;
	}

	public void setCardCount(String cardCount) {
		this.cardCount = cardCount;
	}
	

}
