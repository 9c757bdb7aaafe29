/*
 * Loads a user's profile for the id set with setUserId and returns it as a PersonalInfoEntity.
 * parserResponse reads each profile field from the top level of the reply and passes it to the
 * entity's setters. Only vip_state is checked for presence first. The entity is Serializable and
 * holds plain fields with getters; getPhone turns a missing value into an empty string.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import java.io.Serializable;

import org.apache.http.util.TextUtils;

public class GetPersonalInfoRequest extends Request<GetPersonalInfoRequest.PersonalInfoEntity> {

	public GetPersonalInfoRequest(Context context) {
		super(context);
		setCmdId(310);
	}

	/**
	 * Package-private, with a public getter and setter. A null value means putString writes no
	 * user_id key.
	 */
	String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int onPacket(PacketBuff writer) {
		writer.putString("user_id", userId);
		return 0;
	}

	@Override
	public PersonalInfoEntity parserResponse(PacketBuff reader) throws ErrorResponse, InvalidProtocolBufferException {

		PersonalInfoEntity res = new PersonalInfoEntity();
		// The reply key client_id is stored as the entity's uin.
		res.setUin(reader.getInt("client_id"));
		res.setClientName(reader.getString("client_name"));
		res.setHeadUrl(reader.getString("client_headimg_url"));
		res.setExpectedDay(reader.getString("client_expected_birth"));
		res.setCityId(reader.getInt("city_id"));
		res.setCityName(reader.getString("city_name"));
		res.setAge(reader.getInt("client_age"));
		res.setPhone(reader.getString("phone"));
		res.setClientType(reader.getInt("client_type"));
		res.setIsNeedImproveInfo(reader.getInt("is_need_improve_info"));
		res.setIsBindWX(reader.getInt("is_bind_wx"));
		res.setWXNickname(reader.getString("wx_nickname"));
		// The integer flag becomes a boolean: 0 gives false, and any other value, such as 1 or 2,
		// gives true.
		res.setPasswordExists(reader.getInt("password_exit") != 0);
		res.setMainPhysicalId(reader.getInt("main_physical_id"));

		// vip_state is optional in the reply. When the key is absent the field keeps its default
		// of 0, so a reported 0 cannot be told apart from a missing value.
		if (reader.hasKey("vip_state")) {
			res.setVipState(reader.getInt("vip_state"));
		}
		res.setAllergyState(reader.getInt("allergy_state"));//过敏史状态
		res.setAllergy(reader.getString("allergy_desc"));//过敏史描述
		res.setAreaCode(reader.getString("area_code"));  //区号

		return res;
	}

	/**
	 * Serializable holder for the profile. parserResponse fills every field except
	 * havePrivateDoctor, which it leaves false.
	 */
	public static class PersonalInfoEntity implements Serializable {

		private static final transient long serialVersionUID = 1L;

		private int uin;
		private int cityId;
		private String cityName;
		private String headUrl;
		private int age;
		private String expectedDay;
		private String clientName;
		private boolean havePrivateDoctor;
		private String phone;
		private boolean isPasswordExists;
		private int clientType;// 1.普通用户，2.远征用户
		/**
		 * Kept as the raw integer from is_need_improve_info, unlike the password flag, which is
		 * turned into a boolean.
		 */
		private int isNeedImproveInfo;
		private int isBindWX;// 1.已绑定微信，0.没有绑定微信
		private String WXNickname;// 微信昵称

		private int mainPhysicalId;//主体检报告ID
		private int vipState;
		private int allergyState;
		private String allergy;
		/**
		 * Read and written through getAreaCode and setAreaCode, despite the underscore in the
		 * field name.
		 */
		private String area_code;

		public int getIsBindWX() {
			return isBindWX;
		}

		public void setIsBindWX(int isBindWX) {
			this.isBindWX = isBindWX;
		}

		public String getWXNickname() {
			return WXNickname;
		}

		public void setWXNickname(String wXNickname) {
			WXNickname = wXNickname;
		}

		public int getClientType() {
			return clientType;
		}

		public void setClientType(int clientType) {
			this.clientType = clientType;
		}

		public int getIsNeedImproveInfo() {
			return isNeedImproveInfo;
		}

		public void setIsNeedImproveInfo(int isNeedImproveInfo) {
			this.isNeedImproveInfo = isNeedImproveInfo;
		}

		public int getUin() {
			return uin;
		}

		public void setUin(int uin) {
			this.uin = uin;
		}

		public int getCityId() {
			return cityId;
		}

		public void setCityId(int cityId) {
			this.cityId = cityId;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getExpectedDay() {
			return expectedDay;
		}

		public void setExpectedDay(String expectedDay) {
			this.expectedDay = expectedDay;
		}

		public String getClientName() {
			return clientName;
		}

		public void setClientName(String clientName) {
			this.clientName = clientName;
		}

		public boolean isHavePrivateDoctor() {
			return havePrivateDoctor;
		}

		public void setHavePrivateDoctor(boolean havePrivateDoctor) {
			this.havePrivateDoctor = havePrivateDoctor;
		}

		public String getPhone() {
			// Returns an empty string for a null or empty phone, so this getter never yields null.
			// A reply without a phone gives "".
			return TextUtils.isEmpty(phone) ? "" : phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public boolean isPasswordExists() {
			return isPasswordExists;
		}

		public void setPasswordExists(boolean isPasswordExists) {
			this.isPasswordExists = isPasswordExists;
		}

		public int getMainPhysicalId() {
			return mainPhysicalId;
		}

		public void setMainPhysicalId(int mainPhysicalId) {
			this.mainPhysicalId = mainPhysicalId;
		}

		public int getVipState() {
			return vipState;
		}

		public void setVipState(int vipState) {
			this.vipState = vipState;
		}
		
		public int getAllergyState() {
			return allergyState;
		}

		public void setAllergyState(int allergyState) {
			this.allergyState = allergyState;
		}
		
		public String getAllergy() {
			return allergy;
		}

		public void setAllergy(String allergy) {
			this.allergy = allergy;
		}
		
		public void setAreaCode(String area_code){
			this.area_code = area_code;
		}
		
		public String getAreaCode(){
			return area_code;
		}
		
	}
}
