/*
 * Links the logged-in user to a clinic patient record using a phone, an SMS code and a patient
 * name. In modify mode the form is prefilled from preference keys made of the login user id plus
 * "key_his_mobile" and "key_his_name". Submitting sends a GET request whose err_code drives
 * handleBindResult. Code 1 saves the fields or returns them to the caller. Code 0 either returns
 * result 2 to an adding caller or queries the bound-account list. Depending on the list, that
 * query stores the entered info and opens patient info, or opens the clinic record list. isModify
 * and isAdd survive recreation through the saved bundle, while usePrefilledPhone is always reread
 * from the intent.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.entity.BindedAccountListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PhoneCodeSender;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindHisAccountActivity extends VolleyActivity {

	/**
	 * Ignores a null context. This helper sets only the modify extra, so isAdd and
	 * usePrefilledPhone stay false for screens launched through it.
	 */
	public static void start(Activity context, boolean isModify) {
		if (context != null) {
			Intent intent = new Intent(context, BindHisAccountActivity.class);
			intent.putExtra("modify", isModify);
			context.startActivity(intent);
		}
	}

	private TextView bindTitleText, getCodeText;
	private EditText phoneEdit, verifyCodeEdit, patientNameEdit;
	private Button bindButton;

	private boolean isModify;
	private boolean isAdd;
	boolean usePrefilledPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_his_account);

		// On a fresh launch all three flags come from the intent. On recreation, modify and add
		// come from the bundle written by onSaveInstanceState.
		if (savedInstanceState == null) {
			isModify = getIntent().getBooleanExtra("modify", false);
			isAdd = getIntent().getBooleanExtra("add", false);
			usePrefilledPhone = getIntent().getBooleanExtra("flag", false);
		} else {
			usePrefilledPhone = getIntent().getBooleanExtra("flag", false);
			isModify = savedInstanceState.getBoolean("modify", false);
			isAdd = savedInstanceState.getBoolean("add", false);
		}

		initViews();
		bindListeners();
		fillModifyFields();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("modify", isModify);
		outState.putBoolean("add", isAdd);
	}

	@Override
	protected void initTitleBar(ImageView iv_back, TextView tv_title, Button bt_complete, ImageView iv_linear) {
		super.initTitleBar(iv_back, tv_title, bt_complete, iv_linear);
		iv_back.setVisibility(View.VISIBLE);
		tv_title.setText(getStringRes(R.string.mine_clinic_record));
	}

	private void initViews() {
		bindTitleText = (TextView) findViewById(R.id.text_bind_mobile);
		phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
		// With the flag set but no personal info available, the phone field is left untouched.
		if (usePrefilledPhone) {
			if (UserManager.getPersonalInfo() != null) {
				phoneEdit.setText(UserManager.getPersonalInfo().getPhone());
			}
		} else {
			phoneEdit.setText("");
		}
		verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
		patientNameEdit = (EditText) findViewById(R.id.edit_patient_name);
		getCodeText = (TextView) findViewById(R.id.text_get_verify_code);
		bindButton = (Button) findViewById(R.id.bind_complete_btn);
	}

	private void bindListeners() {
		getCodeText.setOnClickListener(this);
		bindButton.setOnClickListener(this);

		phoneEdit.addTextChangedListener(inputWatcher);
		verifyCodeEdit.addTextChangedListener(inputWatcher);
		patientNameEdit.addTextChangedListener(inputWatcher);
	}

	private void fillModifyFields() {
		if (isModify) {
			bindTitleText.setText("修改绑定信息");

			String hisPhone = SharePreferenceUtil.getString(this, BasePribeLioApp.getInstance().getLoginUserId() + "key_his_mobile");
			String username = SharePreferenceUtil.getString(this, BasePribeLioApp.getInstance().getLoginUserId() + "key_his_name");
			// Both stored values must be non-empty for either to be shown. Each setSelection call
			// moves the cursor to the end of the restored text.
			if (!EHUtils.isNullOrEmpty(hisPhone) && !EHUtils.isNullOrEmpty(username)) {
				phoneEdit.setText(hisPhone);
				phoneEdit.setSelection(hisPhone.length());
				patientNameEdit.setText(username);
				patientNameEdit.setSelection(username.length());
			}
		}
	}

	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		switch (v.getId()) {
			case R.id.text_get_verify_code:
				// PhoneCodeSender sends the code and runs the countdown on getCodeText. No phone
				// check happens here.
				PhoneCodeSender.getInstance(this).startCountdown(phoneEdit.getText().toString().trim(), getCodeText);
				break;
			case R.id.bind_complete_btn:
				submitBindInfo();
				break;
		}
	}

	/**
	 * 提交绑定信息
	 */
	private void submitBindInfo() {
		Map<String, String> map = new HashMap<>();
		map.put("eh_uid", BasePribeLioApp.getInstance().getLoginUserId());
		// The session key is encoded by SessionUtils before being joined into the query string.
		map.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
		map.put("username", patientNameEdit.getText().toString().trim());
		map.put("phone", phoneEdit.getText().toString().trim());
		map.put("code", verifyCodeEdit.getText().toString().trim());

		// All parameters, including the code and patient name, travel in the GET query string.
		String url = ApiUrls.bindHisUrl + "?" + HttpUtils.joinParams(map);
		addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Only result.err_code is read. A reply that fails to parse is only logged,
					// and the screen stays open.
					int resultCode = json.getJSONObject("result").getInt("err_code");
					handleBindResult(resultCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ApiRequest.ErrorListener() {
			@Override
			public void onError(int errorCode) {
				ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
			}
		}));
	}

	/**
	 * 处理绑定结果
	 *
	 * @param resultCode 结果状态码
	 */
	private void handleBindResult(int resultCode) {
		// Codes 2, 3008 and 500 only show a toast and keep the screen open. Any other code does
		// nothing.
		switch (resultCode) {
			case 0:      // 获取列表
				// In add mode a successful bind returns activity result 2 and skips the list
				// query.
				if (isAdd) {
					setResult(2);
					finish();
				} else {
					queryBindedAccounts();
				}
				break;
			case 500: // 鉴权失败
				ToastUtils.showToast("鉴权失败");
				break;
			case 1: {
				// In add mode the caller receives result code 1 with the phone and name as extras.
				// Otherwise the pair is stored under the user-id-prefixed keys that
				// fillModifyFields reads.
				if (isAdd) { // 把手机号和姓名返回给调用方
					Intent intent = new Intent();
					intent.putExtra("key_his_mobile", phoneEdit.getText().toString());
					intent.putExtra("key_his_name", patientNameEdit.getText().toString());
					setResult(resultCode, intent);
				} else {  // 保存绑定信息
					SharePreferenceUtil.putString(this, BasePribeLioApp.getInstance().getLoginUserId() + "key_his_mobile", phoneEdit.getText().toString());
					SharePreferenceUtil.putString(this, BasePribeLioApp.getInstance().getLoginUserId() + "key_his_name", patientNameEdit.getText().toString());
					if (!isModify) { // 非修改时进入患者信息界面
						HisPatientInfoActivity.launch(this);
					}
				}
				// Finishes in both branches of code 1.
				finish();
			}
			break;
			case 2: // 该账号已绑定
				ToastUtils.showToast("该账号已绑定");
				break;
			case 3008: // 验证码错误
				ToastUtils.showToast("验证码错误");
				break;
		}
	}

	/**
	 * 查询绑定的卡列表
	 */
	private void queryBindedAccounts() {
		Map<String, String> map = new HashMap<>();
		map.put("eh_uid", BasePribeLioApp.getInstance().getLoginUserId());
		map.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));

		String url = ApiUrls.hisUserListUrl + "?" + HttpUtils.joinParams(map);
		addRequest(new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				HttpDataPackage<BindedAccountListEntity> hdp = JsonUtils.fromJson(response,
						new TypeToken<HttpDataPackage<BindedAccountListEntity>>() {
						});
				// Counts as success only when the package, its result and an errCode of 0 are all
				// present.
				if (hdp != null && hdp.getResult() != null && hdp.getResult().getErrCode() == 0) {
					List<BindedAccountEntity> list = hdp.getResult().getList();
					// An empty or missing list is handled like the non-add branch of code 1: store
					// the pair and open patient info unless modifying.
					if (list == null || list.isEmpty()) { // 保存绑定信息
						SharePreferenceUtil.putString(BindHisAccountActivity.this,BasePribeLioApp.getInstance().getLoginUserId() + "key_his_mobile", phoneEdit.getText().toString());
						SharePreferenceUtil.putString(BindHisAccountActivity.this,BasePribeLioApp.getInstance().getLoginUserId() + "key_his_name", patientNameEdit.getText().toString());
						if (!isModify) { // 非修改时进入患者信息界面
							HisPatientInfoActivity.launch(BindHisAccountActivity.this);
						}
					} else {
						// With accounts present in modify mode, the stored pair is blanked and any
						// open patient info screen is popped before the record list opens.
						if (isModify) { //重新绑定，新的账户，之前的个人信息清除掉
							SharePreferenceUtil.putString(app, BasePribeLioApp.getInstance().getLoginUserId() + "key_his_mobile", "");
							SharePreferenceUtil.putString(app, BasePribeLioApp.getInstance().getLoginUserId() + "key_his_name", "");
							ActivityManager.getInstance().popActivity(HisPatientInfoActivity.class);
						}
						ClinicRecordActivity.start(BindHisAccountActivity.this, hdp.getResult());
					}
					// Finishes after either branch. A failed query keeps the screen open with a
					// toast.
					finish();
				} else {
					ToastUtils.showToast("绑定失败");
				}
			}
		}, new ApiRequest.ErrorListener() {
			@Override
			public void onError(int errorCode) {
				ToastUtils.showToast("网络异常");
			}
		}));
	}

	private SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			// Enables binding only when the trimmed phone has 11 characters and both the code and
			// name are non-empty.
			bindButton.setEnabled(phoneEdit.getText().toString().trim().length() == 11
					&& !EHUtils.isNullOrEmpty(verifyCodeEdit.getText().toString())
					&& !EHUtils.isNullOrEmpty(patientNameEdit.getText().toString()));
		}
	};
}
