/*
 * Asks the server to send a verification code to a phone account, for one of the purposes given by
 * the TYPE_ constants. The user name, type and area code are set before packing. onPacket writes
 * them along with a fixed visit_code value.
 */
package com.pribelio.common.protocol;

import android.content.Context;

public class MsgVerifyRequest extends Request<Integer> {
	// 注册登录时验证类型
	public static final int TYPE_LOGIN = 0;
	// 忘记密码修改密码时验证类型
	public static final int TYPE_MODIFY_PASS = 1;
	// 修改手机号码验证类型
	public static final int TYPE_MODIFY_VERIFY = 2;
	//门诊绑卡动态码
	public static final int TYPE_MODIFY_CLINIC_CARD_BIND = 3;
	//门诊解绑卡动态码
	public static final int TYPE_MODIFY_CLINIC_CARD_UNBIND = 4;
	
	/**
	 * 用户手机帐号
	 */
	private String userName;
	/**
	 * 消息类型0：注册登录验证码，1：修改密码验证码，2：修改手机验证码 *
	 */
	private int type;
	/**
	 * 设置区号
	 */
	private String areaCode;

	public MsgVerifyRequest(Context context) {
		super(context);
		setCmdId(499);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Expects one of the TYPE_ constants, 0 to 4. The value is sent unchecked, and the default is
	 * 0, TYPE_LOGIN.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	public void setAreaCode(String areaCode){
		this.areaCode = areaCode;
	}

	@Override
	public int onPacket(PacketBuff writer) {
		writer.putString("user_id", userName);
		writer.putString("visit_code", "VISIT_CODE_PLACEHOLDER");
		writer.putInt("type", type);
		writer.putString("area_code", areaCode);
		return 0;
	}

	@Override
	public Integer parserResponse(PacketBuff reader) throws ErrorResponse, InvalidProtocolBufferException {
		// Reads nothing from the reply; the result is always 0.
		return 0;
	}

}
