/*
 * Describes one membership card as Gson decodes it from JSON, with the Chinese notes naming card
 * ID, type, number, verify code, title, validity date and images. The card implements Serializable
 * so it can be passed whole between screens, and that only works at run time if the
 * MemberShipCardDetail entries in cardValidityAmount are Serializable too. Getters and setters
 * only copy references, so the list returned by getCardValidityAmount is the same list the card
 * holds.
 */
package com.pribelio.usereasyhin.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MemberShipCard implements Serializable {

	@SerializedName("card_id") private String cardId;//卡ID
	/**
	 * Decoded as a JSON number, so a missing key leaves it 0 rather than null.
	 */
	@SerializedName("card_type") private int cardType;//卡类型
	@SerializedName("card_number") private String cardNumber;//卡号
	/**
	 * The Java name differs from the JSON key validate_card, so renaming the field keeps decoding
	 * working, but changing the annotation string stops it.
	 */
	@SerializedName("validate_card")  private String verifyCode;//验证码
	@SerializedName("card_title") private String cardTitle;//名称
	@SerializedName("card_validitydate") private String cardValidityDate;//有效期
	@SerializedName("card_thumb_image")private String cardThumbImage;//缩略图;
	@SerializedName("card_image")private String cardImage;//会员卡图片
	@SerializedName("card_skin_image")private String cardSkinImage;//皮肤图片
	@SerializedName("card_custom_phone")private String customPhone;
	/**
	 * A list of MemberShipCardDetail entries, null when the key is missing from the response.
	 */
	@SerializedName("card_validity_amount")private List<MemberShipCardDetail> cardValidityAmount;//剩余次数
	@SerializedName("card_class") private String cardClass;//套餐类型
	/**
	 * Numeric companion to the text cardClass; the two come from separate JSON keys, and nothing
	 * here keeps them consistent.
	 */
	@SerializedName("card_class_type") private int cardClassType;
	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getCardTitle() {
		return cardTitle;
	}

	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}

	public String getCardValidityDate() {
		return cardValidityDate;
	}

	public void setCardValidityDate(String cardValidityDate) {
		this.cardValidityDate = cardValidityDate;
	}

	public String getCardThumbImage() {
		return cardThumbImage;
	}

	public void setCardThumbImage(String cardThumbImage) {
		this.cardThumbImage = cardThumbImage;
	}

	public String getCardImage() {
		return cardImage;
	}

	public void setCardImage(String cardImage) {
		this.cardImage = cardImage;
	}

	public String getCardSkinImage() {
		return cardSkinImage;
	}

	public void setCardSkinImage(String cardSkinImage) {
		this.cardSkinImage = cardSkinImage;
	}

	
	public List<MemberShipCardDetail> getCardValidityAmount() {
		return cardValidityAmount;
	}

	public void setCardValidityAmount(List<MemberShipCardDetail> cardValidityAmount) {
		this.cardValidityAmount = cardValidityAmount;
	}

	public String getCustomPhone() {
		return customPhone;
	}

	public void setCustomPhone(String customPhone) {
		this.customPhone = customPhone;
	}

	public String getCardClass() {
		return cardClass;
	}

	public void setCardClass(String cardClass) {
		this.cardClass = cardClass;
	}

	public int getCardClassType() {
		return cardClassType;
	}

	public void setCardClassType(int cardClassType) {
		this.cardClassType = cardClassType;
	}

	
}
