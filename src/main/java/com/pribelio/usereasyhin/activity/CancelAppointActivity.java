/*
 * Cancels a clinic appointment using the entity passed in the intent and kept across recreation.
 * The submit button enables at two characters of reason, and a counter shows the length against
 * 30. Submitting POSTs the record id, clinic id and trimmed reason. On success it posts the
 * integer 69 on the default EventBus and finishes. Server rejections show the reply's message, and
 * network errors show a mapped message.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.SubmitClinicScheduleInfoEntity;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 取消预约挂号
 */
public class CancelAppointActivity extends VolleyActivity {
	/**
	 * The entity travels as a Serializable extra under the same key that the saved state uses.
	 */
	public static void start(Activity context, SubmitClinicScheduleInfoEntity entity) {
		Intent intent = new Intent(context, CancelAppointActivity.class);
		intent.putExtra("key_info_entity", entity);
		context.startActivity(intent);
	}

	private EditText reasonEdit;
	private Button submitButton;
	private SubmitClinicScheduleInfoEntity appointEntity;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the entity from the bundle after recreation instead of rereading the
			// intent.
			appointEntity = (SubmitClinicScheduleInfoEntity) savedInstanceState.getSerializable("key_info_entity");
		} else {
			appointEntity = (SubmitClinicScheduleInfoEntity) getIntent().getSerializableExtra("key_info_entity");
		}
		setContentView(R.layout.activity_cancel_appoint);
		initViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("key_info_entity", appointEntity);
	}

	private void initViews() {
		reasonEdit = (EditText) findViewById(R.id.edit_text_content);
		submitButton = (Button) findViewById(R.id.submit_btn);
		countText = (TextView) findViewById(R.id.text_count);
		submitButton.setOnClickListener(this);
		reasonEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, "ab" enables submit and "a" disables it. Untrimmed length is
				// counted, so two spaces enable the button, but submitCancel then rejects the
				// trimmed empty reason.
				if (s.length() >= 2) {
					submitButton.setEnabled(true);
				}else{
					submitButton.setEnabled(false);
				}
				// Shows, for example, "( 12 / 30)". The 30 is display text only and is not
				// enforced here.
				countText.setText("( " + s.length() + " / 30)");
			}
		});
	}

	@Override
	protected void initTitleBar(ImageView iv_back, TextView tv_title, Button bt_complete, ImageView iv_linear) {
		super.initTitleBar(iv_back, tv_title, bt_complete, iv_linear);
		iv_back.setVisibility(View.VISIBLE);
		tv_title.setText("取消预约");
	}

	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		switch (v.getId()) {
			case R.id.submit_btn:
				submitCancel();
				break;
			default:
		}
	}

	/**
	 * 提交取消预约
	 */
	private void submitCancel() {
		// Declared final so the getParams override below can read it when the request body is
		// built.
		final String reason = reasonEdit.getText().toString().trim();
		if (TextUtils.isEmpty(reason)) {
			ToastUtils.showToast("请输入取消预约原因");
			return;
		}
		showLoading();
		ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.appointmentCancelHtmlUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.d("response-->" + response);
				hideLoading();
				try {
					JSONObject json = new JSONObject(response);
					// Requires the success field to read "true" and code to be 0. optInt returns 0
					// when code is missing, so such a reply also counts as success.
					if ("true".equals(json.optString("success")) && json.optInt("code") == 0) {
						ToastUtils.showToast("成功取消预约");
						// Subscribers to integer events receive 69 before this screen closes.
						EventBus.getDefault().post(69);
						finish();
					} else {
						ToastUtils.showToast(json.optString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast("取消预约失败");
				}
			}
		}, new ApiRequest.ErrorListener() {
			@Override
			public void onError(int errorCode) {
				hideLoading();
				ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("record_id", appointEntity.getRecordId());
				params.put("clinic_id", appointEntity.getClinicId());
				params.put("cancel_reason", reason);
				return params;
			}
		};
		addRequest(request);
	}
}
