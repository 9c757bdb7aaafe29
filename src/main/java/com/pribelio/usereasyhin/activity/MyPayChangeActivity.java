/*
 * Lets the user type a redeem code and sends it in a GET request with the session key and user id.
 * The result then branches on error code, card type and code type to a toast or a dialog. The hint
 * for the input comes from the "key_title" extra and is kept in instance state across recreation.
 * The back icon, a service title that opens feedback and the conversion button all go through
 * onClick.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.RedeemCodeEntity;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MyPayChangeActivity extends VolleyActivity {

	private TextView serviceText;
	private ImageView backImage;
	private EditText codeEdit;
	private TextView conversionButton;

	/**
	 * Hint for the code field, read from the intent on a fresh start and from saved state after
	 * recreation.
	 */
	private String codeHint;

	public static void start(Context context, String payTitle) {
		Intent intent = new Intent(context, MyPayChangeActivity.class);
		intent.putExtra("key_title", payTitle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) { // App正常的流程，可以拿到Intent
			codeHint = getIntent().getStringExtra("key_title");
		} else {
			codeHint = savedInstanceState.getString("key_title");
		}
		inflateContent(R.layout.activity_mypay_change, false);
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		serviceText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		conversionButton.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("key_title", codeHint);
	}

	private void initViews() {
		serviceText = (TextView) findViewById(R.id.title_server);
		backImage = (ImageView) findViewById(R.id.back_left_iv);
		conversionButton = (TextView) findViewById(R.id.conversion_btn);
		codeEdit = (EditText) findViewById(R.id.conversion_edit);

		codeEdit.setHint(codeHint);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_left_iv:
			// isFastClick drops quick repeat taps, and any exception from onBackPressed is caught
			// and printed.
			if (!UiUtils.isFastClick()) {
				try {
					onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.title_server:
			HXFeedbackActivity.start(this);
			break;
		case R.id.conversion_btn:
			// Input is trimmed here, and redeemCode does nothing, with no message, when the result
			// is empty.
			String conversionCode = codeEdit.getText().toString().trim();
			// 网络请求 兑换
			redeemCode(conversionCode);
			break;
		}
	}

	private void redeemCode(String code) {
		if (code.trim().length() > 0) {
			showLoading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("code_id", code);
			params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance()
					.getSessionKey()));
			params.put("client_id", String.valueOf(EHApp.getInstance().getUserUin()));
			// The URL is the convert endpoint, a "?" and the parameters joined by HttpUtils, so
			// the code and session key travel in the query string.
			String url = ApiUrls.cardConvertUrl + "?" + HttpUtils.joinParams(params);
			addRequest((new ApiRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							HttpDataPackage<RedeemCodeEntity> dataPackage = JsonUtils
									.fromJson(
											response,
											new TypeToken<HttpDataPackage<RedeemCodeEntity>>() {
											});
							// A null package or result means the reply could not be parsed, so
							// loading is hidden, a network error is shown, and the method returns
							// before the final hideLoading.
							if (dataPackage == null || dataPackage.getResult() == null) {
								hideLoading();
								ToastUtils.showToast(getString(R.string.network_exception));
								return;
							}
							final RedeemCodeEntity entity = dataPackage.getResult();
							final int errCode = entity.getErrCode();
							int cardType = entity.getCardType();
							String errMsg = entity.getErrMsg();
							int codeType = entity.getCodeType();
							// errCode 0 is success. Card type 2 with code type 2 or 1 opens a
							// dialog; card type 2 with any other code type shows nothing and only
							// hides loading. Any other card type shows a success toast.
							if (errCode == 0) {// 转化成功
								if (cardType == 2) { // 是诊卡返回的错误
									// 区分是就诊码还是特权码
									if (codeType == 2) { // 就诊码

										// Clears the field so it no longer holds the code that was
										// just used.
										codeEdit.setText("");
										// The dialog shows the client name from personal info; its
										// button opens the entity's skip URL in a web page, then
										// posts the integer 73 on the default EventBus.
										DialogHelper.showFillDataDialog(
												MyPayChangeActivity.this,
												UserManager.getPersonalInfo().getClientName(),
												new BaseDialog.ButtonClickListener() {
													@Override
													public void onButtonClick() {
														// 跳转
														ValidationUtils
																.openWebPage(
																		MyPayChangeActivity.this,
																		entity.getSkipUrl());
														EventBus.getDefault().post(73);
													}
												});
									} else {
										// 如果是一卡通本人特权码 弹对话框提示
										if (codeType == 1) {
											codeEdit.setText("");
											// Shows the success dialog; its button posts the
											// integer 58 on the default EventBus.
											DialogHelper.showVipExchangeSuccessDialog(
													MyPayChangeActivity.this,
													new BaseDialog.ButtonClickListener() {
														@Override
														public void onButtonClick() {
															// 点击直接返回到诊所界面
															EventBus.getDefault()
																	.post(58);
														}
													});
										}
									}
								} else {
									ToastUtils.showToast("兑换成功");
								}
							} else {
								// The server's message is shown when present, otherwise a generic
								// failure text.
								if (TextUtils.isEmpty(errMsg)) {
									ToastUtils.showToast("兑换失败");
								} else {
									ToastUtils.showToast(errMsg);
								}
							}
							// One hideLoading covers every path that got a parsed result.
							hideLoading();
						}
					}, new ApiRequest.ErrorListener() {
						@Override
						public void onError(int statusCode) {
							// The status code is not used; every error shows the same network
							// message.
							hideLoading();
							ToastUtils.showToast(getString(R.string.network_exception));
						}
					})));
		}

	}
}
