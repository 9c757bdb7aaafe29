/*
 * Runs a phone sign-up screen that rechecks the form after every text edit, asks for an SMS code,
 * and sends the registration request. The area code label (for example "+86") chooses the rules:
 * 86 needs a well-formed phone number, while other codes only need a non-blank number without
 * spaces. After a successful code request, a Handler counts down from 60 and locks the code button
 * until it finishes. A successful registration posts the phone, password and area code on
 * EventBus, opens login prefilled if the screen was started from the login guide, and then
 * finishes.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.MsgVerifyRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.PhoneNumUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.event.InfoBundle;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Description:用户注册页面
 **/

public class RegisterActivity extends BaseActivity implements TextWatcher, CompoundButton.OnCheckedChangeListener , Request.FailResponseListener, Request.SuccessResponseListener {

	private EditText phoneEdit;
	private EditText nickNameEdit;
	private EditText passwordEdit;
	private EditText verifyCodeEdit;
	private Button verifyCodeButton;
	private Button submitButton;
	private CheckBox protocolCheckBox;
	private TextView areaNumberText;

	private String phoneNum;
	private String password;
	private String areaCode;

	/**
	 * Set false as soon as a code request starts, so later taps do nothing. Set true again when
	 * the request fails or when the countdown delivers -1.
	 */
	private boolean canRequestCode = true;
	/**
	 * Read in initViews from the "isFromLoginGuide" extra that start() writes. Decides whether
	 * showRegisterResult opens LoginActivity.
	 */
	private boolean fromLoginGuide = false;

	/**
	 * Each message's what field carries the seconds still left in the countdown.
	 */
	private Handler countdownHandler;

	/**
	 * Has its bounds set once in initViews, because setCompoundDrawables draws a drawable only
	 * with the bounds it already has.
	 */
	private Drawable warningIcon;

	public static void start(Activity activity, boolean fromLoginGuide){
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("isFromLoginGuide", fromLoginGuide);
		activity.startActivity(intent);
	}

	@Override
	public void onSuccess(int msgCode, Object obj) {
		// Only submitRegister registers this activity as the success listener, so obj here is
		// always a register result.
		showRegisterResult(msgCode, (RegisterRequest.CommonResult) obj);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();

		// Each message shows its count and queues the next lower count one second later. At -1 it
		// restores the label, colour and enabled state and queues nothing more.
		countdownHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == -1){
					canRequestCode = true;
					verifyCodeButton.setText(getString(R.string.get_verify_code));

					verifyCodeButton.setTextColor(getResources().getColor(R.color.eh_red));
					verifyCodeButton.setEnabled(true);
				}else{
					verifyCodeButton.setText("重新发送 "+msg.what--+"s");
					verifyCodeButton.setTextColor(getResources().getColor(R.color.eh_dark_gray));
					verifyCodeButton.setEnabled(false);
					countdownHandler.sendEmptyMessageDelayed(msg.what, 1000);
				}

				// Returning false also lets the Handler's own handleMessage run, which does
				// nothing for a plain Handler.
				return false;
			}
		});
	}

	@Override
	protected void initTitleBar(ImageView leftBtn, TextView centerTitle, Button rightBtn, ImageView rightIcon) {
		// The layout has its own back button (register_title_left_btn), which handleClick sends to
		// onTitleLeftClick.
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Drops the queued countdown messages so none of them touch the button after the activity
		// is gone.
		countdownHandler.removeCallbacksAndMessages(null);

		if(warningIcon != null){
			warningIcon = null;
		}

		super.onDestroy();
	}

	private void initViews(){
		fromLoginGuide = getIntent().getBooleanExtra("isFromLoginGuide", false);

		phoneEdit = (EditText)findViewById(R.id.register_phoneNumber_et);
		phoneEdit.addTextChangedListener(this);
		phoneEdit.requestFocus();
		passwordEdit = (EditText)findViewById(R.id.register_passwd_et);
		passwordEdit.addTextChangedListener(this);
		nickNameEdit = (EditText)findViewById(R.id.register_nickName_et);
		nickNameEdit.addTextChangedListener(this);
		verifyCodeEdit = (EditText)findViewById(R.id.register_verifyCode_et);
		verifyCodeEdit.addTextChangedListener(this);
		verifyCodeButton = (Button)findViewById(R.id.register_verifyCode_btn);
		verifyCodeButton.setOnClickListener(this);
		protocolCheckBox = (CheckBox)findViewById(R.id.register_protocol_cb);
		protocolCheckBox.setOnCheckedChangeListener(this);

		// Bounds use the intrinsic width and the minimum height, and are needed before
		// showFieldError can attach the icon.
		warningIcon = getResources().getDrawable(R.drawable.icon_warning);
		if(warningIcon != null){
			warningIcon.setBounds(0, 0, warningIcon.getIntrinsicWidth(), warningIcon.getMinimumHeight());
		}

		submitButton = (Button)findViewById(R.id.register_submit_btn);
		submitButton.setOnClickListener(this);
		// Stays disabled until updateSubmitButton finds every field valid.
		submitButton.setEnabled(false);
		findViewById(R.id.register_title_left_btn).setOnClickListener(this);

		areaNumberText = (TextView) findViewById(R.id.tv_area_number);
		areaNumberText.setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.register_protocol_text);
		textView.setOnClickListener(this);
		textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView.getPaint().setAntiAlias(true);
	}

	/**
	 * 获取手机验证码
	 */
	private void sendVerifyCode(){
		// Reads the phone number again but takes areaCode from the field, which handleClick fills
		// in just before this call.
		MsgVerifyRequest request = new MsgVerifyRequest(this);
		request.setUserName(phoneEdit.getText().toString().trim());
		request.setAreaCode(areaCode);
		request.setType(0);
		request.registerListener(0, new Request.SuccessResponseListener() {
			@Override
			public void onSuccess(int requestId, Object param) {
				hideLoading();
				ToastUtils.showToast("已发送短信到您的手机");
				// canRequestCode is already false from handleClick. The countdown starts at 60 in
				// both cases.
				if(verifyCodeButton.getText().equals(getString(R.string.get_verify_code))){
					canRequestCode = false;
				}
				countdownHandler.sendEmptyMessage(60);
			}
		}, new Request.FailResponseListener() {
			@Override
			public void onFailure(int requestId, int errorType, int errorCode, String errorMsg) {
				// A failed request frees the button at once, with no countdown.
				canRequestCode = true;
				hideLoading();
				ToastUtils.showToast(errorMsg);
			}
		});
		request.submit();
	}

	@Override
	public void handleClick(View v) {
		switch (v.getId()){
			case R.id.tv_area_number:
				// Request code 13 is the one onActivityResult checks for.
				Intent intent = new Intent(this, AreaCodeActivity.class);
				startActivityForResult(intent, 13);
				break;
			case R.id.register_verifyCode_btn:
				//避免用户连续点击多次
				if(canRequestCode){
					phoneNum = phoneEdit.getText().toString().trim();
					password = passwordEdit.getText().toString().trim();
					// Drops the leading character of the label, so "+86" becomes "86".
					areaCode = StringUtils.dropFirstChar(areaNumberText.getText().toString().trim());
					// Code 86 also checks the number format. Other area codes only need a
					// non-empty number.
					if ("86".equals(areaCode)) {
						if (TextUtils.isEmpty(phoneNum)) {
							ToastUtils.showToastResource(R.string.empty_user_name);
							break;
						}
						if(!PhoneNumUtil.isPhoneNum(phoneNum)){
							ToastUtils.showToastResource(R.string.no_phonenum_hint);
							break;
						}
						showLoading("正在获取验证码");
						// Cleared before the request goes out, so a second tap before the response
						// arrives is ignored.
						canRequestCode = false;
						sendVerifyCode();

					} else {
						if (TextUtils.isEmpty(phoneNum)) {
							ToastUtils.showToastResource(R.string.empty_user_name);
							break;
						}
						showLoading("正在获取验证码");
						canRequestCode = false;
						sendVerifyCode();
					}
				}
			break;
			case R.id.register_title_left_btn:
				onTitleLeftClick(v);
				break;
			case R.id.register_protocol_text:
				WebViewActivity.start(this, "隐私与服务协议", "file:///android_asset/html/protocol.html");
				break;
			case R.id.register_submit_btn:
				submitRegister();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: any returned Intent updates the label. A missing extra gives
		// "+0".
		if (requestCode == 13) {
			if (data != null) {
				int area_code = data.getIntExtra("area_code", 0);
				areaNumberText.setText("+" + area_code);

				// The form is checked again because the phone rules depend on the area code.
				updateSubmitButton();
			}
		}
	}

	/**
	 * 提交注册请求
	 */
	private void submitRegister(){
		// Phone and password are stored in fields because showRegisterResult reads them later.
		// Checks run in order, and only the first failing one shows a toast. The nickname is not
		// checked here, but isFormValid keeps the button disabled while it is empty.
		phoneNum = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		String nickName = nickNameEdit.getText().toString().trim();
		areaCode = StringUtils.dropFirstChar(areaNumberText.getText().toString().trim());

		if ("86".equals(areaCode)) {
			if(TextUtils.isEmpty(phoneNum)){
				ToastUtils.showToastResource(R.string.empty_user_name);
			}else if(!PhoneNumUtil.isPhoneNum(phoneNum)){
				ToastUtils.showToastResource(R.string.no_phonenum_hint);
			}else if(TextUtils.isEmpty(password)){
				ToastUtils.showToastResource(R.string.empty_password);
			}else if(password.length()<6){
				ToastUtils.showToastResource(R.string.passwd_length_error);
			}else if(TextUtils.isEmpty(verifyCode)){
				ToastUtils.showToast("请输入验证码");
			}else if(!protocolCheckBox.isChecked()){
				ToastUtils.showToast("您还没有勾选服务协议，请在页面底部勾选");
			}else{
				showLoading();
				RegisterRequest request = new RegisterRequest(this);
				// The activity itself handles both outcomes, under request id 0.
				request.registerListener(0, this, this);
				request.setPhoneNum(phoneNum);
				request.setNickName(nickName);
				request.setPassWord(password);
				request.setVerifyCode(verifyCode);
				request.setAreaCode(areaCode);
				request.submit();
			}
		} else {
			if(TextUtils.isEmpty(phoneNum)){
				ToastUtils.showToastResource(R.string.empty_user_name);
			}else if (phoneNum.indexOf(" ") != -1) {
				ToastUtils.showToast("手机号存在非法字符");
			}else if(TextUtils.isEmpty(password)){
				ToastUtils.showToastResource(R.string.empty_password);
			}else if(password.length()<6){
				ToastUtils.showToastResource(R.string.passwd_length_error);
			}else if(TextUtils.isEmpty(verifyCode)){
				ToastUtils.showToast("请输入验证码");
			}else if(!protocolCheckBox.isChecked()){
				ToastUtils.showToast("您还没有勾选服务协议，请在页面底部勾选");
			}else{
				showLoading();
				RegisterRequest request = new RegisterRequest(this);
				request.registerListener(0, this, this);
				request.setPhoneNum(phoneNum);
				request.setNickName(nickName);
				request.setPassWord(password);
				request.setVerifyCode(verifyCode);
				request.setAreaCode(areaCode);
				request.submit();
			}
		}
	}

	/**
	 * Runs on every success callback, whatever message the result carries, and always finishes the
	 * activity. The bundle reuses the phone, password and area code stored at submit time.
	 */
	public void showRegisterResult(int requestId, RegisterRequest.CommonResult result){
		hideLoading();
		ToastUtils.showToast(result.getMsg());


		InfoBundle infoBundle = new InfoBundle();
		infoBundle.name = phoneNum;
		infoBundle.code = password;
		infoBundle.message = areaCode;
		EventBus.getDefault().post(infoBundle);

		if (fromLoginGuide) {
			LoginActivity.startWithAccount(this, infoBundle.message, infoBundle.name, infoBundle.code);
		}
		finish();
	}

	@Override
	public void onFailure(int requestId, int responseType, int errorCode, String errorMsg) {
		hideLoading();
		LogUtils.e(responseType + " " + errorCode + " " + requestId);
		// Response types above -4 show a generic network message. Otherwise the server's text is
		// shown, and error code 1144 also opens login with the task cleared above it.
		if(responseType > -4){
			ToastUtils.showToastResource(R.string.network_exception);
		}else{
			if(errorCode == 1144)
				LoginActivity.startClearTop(this);
			ToastUtils.showToast(errorMsg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The four edit texts share this listener, so any edit rechecks the whole form.
		updateSubmitButton();
	}

	/**
	 * 判断用户输入的表单是否合法，更新注册按钮状态
	 */
	private boolean isFormValid(){
		// Besides returning the result, this method sets or clears the warning icons. With code
		// 86, a 10-digit number gets the icon, and a 1–5 character password gets it under any
		// code. Empty fields get no icon but still make the form invalid.
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String nickname = nickNameEdit.getText().toString().trim();
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		// This local shadows the areaCode field, so the field is left unchanged here.
		String areaCode = areaNumberText.getText().toString().trim();
		areaCode = StringUtils.dropFirstChar(areaCode);

		int phoneLength = phone.length();
		int passwordLength = password.length();

		if ("86".equals(areaCode)) {
			showFieldError(phoneEdit, phoneLength > 0 && phoneLength != 11);
			showFieldError(passwordEdit, passwordLength > 0 && passwordLength < 6);
			if (phone.isEmpty() || !PhoneNumUtil.isPhoneNum(phone)
					|| password.isEmpty() || password.length() < 6
					|| nickname.isEmpty()|| verifyCode.isEmpty()) {
				return false;
			}
		} else {
			// Under other area codes the phone never shows a warning icon.
			showFieldError(phoneEdit, false);
			showFieldError(passwordEdit, passwordLength > 0 && passwordLength < 6);
			if (phone.isEmpty() || password.isEmpty() || password.length() < 6
					|| nickname.isEmpty()|| verifyCode.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	private void showFieldError(EditText et, boolean isError){
		if(isError){
			// The icon is added only when the right-hand slot is empty. Clearing the error removes
			// all four compound drawables.
			if(et.getCompoundDrawables()[2] == null){
				et.setCompoundDrawables(null, null, warningIcon, null);
			}
		}else{
			et.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 点击协议复选框
	 * @param compoundButton
	 * @param isChecked		当前是否勾选
     */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

	}

	/**
	 * 更新注册按钮状态
	 */
	private void updateSubmitButton(){
		// A valid form gets white text, and an invalid one gets half-transparent white along with
		// the disabled state.
		boolean isFormValid = isFormValid();
		if(isFormValid){
			submitButton.setTextColor(getResources().getColor(R.color.white));
		}else{
			submitButton.setTextColor(getResources().getColor(R.color.eh_half_transparent_white));
		}
		submitButton.setEnabled(isFormValid);
	}
}
