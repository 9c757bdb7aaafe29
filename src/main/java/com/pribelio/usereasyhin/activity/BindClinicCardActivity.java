/*
 * Binds a clinic member top-up card to a phone number in two steps: the user requests an SMS
 * verification code, then submits the phone and code. The send-code click checks the phone first.
 * A confirmed send starts a one-minute countdown that keeps the resend label unclickable until it
 * ends. Submitting first sends a non-forced bind. If the reply's state is not 1, a dialog shows
 * the previously bound phone, and its submit resends the bind with that old phone and the forced
 * flag. Both requests report failures to this activity's onFailure.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.MsgVerifyRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.PhoneNumUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.BindClinicCardRequest;
import com.pribelio.usereasyhin.entity.BindClinicCardEntity;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.ui.dialog.ClinicCardForceBindDialog;
import com.pribelio.usereasyhin.utils.ToastUtils;

public class BindClinicCardActivity extends BaseActivity implements Request.FailResponseListener {
	/**
	 * Launches the screen. isFirst only chooses which heading wording updateTitle shows.
	 */
	public static void start(Context context, boolean isFirst) {
		Intent intent = new Intent(context, BindClinicCardActivity.class);
		intent.putExtra("isFirst", isFirst);
		context.startActivity(intent);
	}

	private TextView bindTitleText, resendCodeText;
	private EditText phoneEdit, verifyCodeEdit;
	private Button bindButton;
	private ResendCountDownTimer resendTimer;

	private boolean isFirstBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_clinic_card);
		// Defaults to true, so a launch without the extra shows the "bind first" heading.
		isFirstBind = getIntent().getBooleanExtra("isFirst", true);

		initViews();
		bindListeners();
		updateTitle();
	}

	@Override
	protected void initTitleBar(ImageView iv_back, TextView tv_title, Button bt_complete, ImageView iv_linear) {
		super.initTitleBar(iv_back, tv_title, bt_complete, iv_linear);
		iv_back.setVisibility(View.VISIBLE);
		tv_title.setText("诊所会员充值卡");
	}

	private void initViews() {
		bindTitleText = (TextView) findViewById(R.id.text_bind_title);
		resendCodeText = (TextView) findViewById(R.id.text_get_verify_code);
		phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
		verifyCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
		bindButton = (Button) findViewById(R.id.bind_complete_btn);

		// Runs for 60000 ms with a tick every 1000 ms, so the label counts down in whole seconds
		// for one minute.
		resendTimer = new ResendCountDownTimer(60 * 1000, 1000);
	}

	private void bindListeners() {
		// Both clicks reach handleClick through the base class's click listener.
		resendCodeText.setOnClickListener(this);
		bindButton.setOnClickListener(this);

		phoneEdit.addTextChangedListener(inputWatcher);
		verifyCodeEdit.addTextChangedListener(inputWatcher);
	}

	private void updateTitle() {
		if (isFirstBind) {
			bindTitleText.setText("请先绑定门诊会员充值卡");
		} else {
			bindTitleText.setText("请绑定门诊会员充值卡");
		}
	}

	@Override
	protected void handleClick(View v) {
		super.handleClick(v);
		// The phone is read once for both branches. The bind branch does not recheck its format
		// and relies on the watcher enabling the button only at 11 characters.
		String phone = phoneEdit.getText().toString().trim();

		switch (v.getId()) {
			case R.id.text_get_verify_code:
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.showToast("请输入手机号");
					phoneEdit.requestFocus();
				} else if (PhoneNumUtil.isPhoneNum(phone)) {
					// Only a non-empty phone that PhoneNumUtil accepts reaches the network. The
					// type value 3 is passed unchanged to MsgVerifyRequest.
					sendVerifyCode(phone, 3);
				} else {
					ToastUtils.showToast(getStringRes(R.string.no_phonenum_hint));
					phoneEdit.requestFocus();
				}
				break;
			case R.id.bind_complete_btn:
				String code = verifyCodeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					ToastUtils.showToast("请输入验证码");
				} else {
					// The first attempt is always non-forced (0). The forced value 1 is sent only
					// from the dialog's submit.
					submitBind(phone, 0, code);
				}
				break;
		}
	}

	private void sendVerifyCode(String phone, int type) {
		MsgVerifyRequest request = new MsgVerifyRequest(this);
		request.registerListener(499, new Request.SuccessResponseListener<Integer>() {
			@Override
			public void onSuccess(int reqAction, Integer errorCode) {
				// The countdown starts only after the server confirms the send, so a failed send
				// leaves the label clickable for another try.
				resendTimer.start();
				hideLoading();
			}
		}, this);
		request.setUserName(phone);
		request.setType(type);
		request.submit();
	}

	private void submitBind(String phone, int forceBind, String verifyCode) {
		// The first attempt carries an empty old phone, which requestBind then leaves out of the
		// request.
		requestBind(phone, "", forceBind, verifyCode);
	}

	private void requestBind(String phone, String oldPhone, int forceBind, String verifyCode) {
		BindClinicCardRequest request = new BindClinicCardRequest(this);
		request.registerListener(273, new Request.SuccessResponseListener<BindClinicCardEntity>() {
			@Override
			public void onSuccess(int reqAction, BindClinicCardEntity entity) {
				hideLoading();
				int state = entity.getState();
				String oldPhone = entity.getLastBindPhoneNum();

				// State 1 means the bind succeeded. Any other state opens the force-bind dialog
				// with the previously bound phone taken from the reply.
				if (state == 1) {
					ToastUtils.showToast("成功绑定");
					finish();
					ClinicCardListActivity.start(BindClinicCardActivity.this);
				} else {
					showBindPhoneDialog(oldPhone);
				}
			}
		}, this);
		request.setCardPhoneNum(phone);
		// The last-bound phone is set only for the forced retry, where it is non-empty.
		if (!TextUtils.isEmpty(oldPhone)) request.setLastBindPhoneNum(oldPhone);
		request.setType(forceBind);
		request.setVerifyCode(verifyCode);
		request.submit();
	}

	/**
	 * 强制绑定对话框
	 *
	 * @param prevPhone 原绑定的手机号
	 */
	private void showBindPhoneDialog(final String prevPhone) {
		final ClinicCardForceBindDialog forceBindDialog = new ClinicCardForceBindDialog(this);
		forceBindDialog.setOnSubmitListener(new ClinicCardForceBindDialog.OnSubmitListener() {
			@Override
			public void onSubmit(String verifyCode) {
				String phone = phoneEdit.getText().toString().trim();
				// Rereads the phone field when the dialog is submitted, so an edit made while the
				// dialog was open is sent. The dialog's code replaces the code from the form.
				requestBind(phone, prevPhone, 1, verifyCode);
			}
		});
		forceBindDialog.setPhone(prevPhone);
		forceBindDialog.show();
	}

	private SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			// For example, an 11-character trimmed phone with code "1234" enables the button,
			// while a 10-character phone or an empty code disables it.
			bindButton.setEnabled(phoneEdit.getText().toString().trim().length() == 11
					&& !EHUtils.isNullOrEmpty(verifyCodeEdit.getText().toString()));
		}
	};

	@Override
	public void onFailure(int action, int errorType, int errorCode, String errorMessage) {
		hideLoading();
		// An errorType of -3 or higher shows the generic network string. -4 or lower shows the
		// server's own errorMessage.
		if (errorType > -4) {
			ToastUtils.showToast(BasePribeLioApp.getInstance().getResources().getString(R.string.network_exception));
		} else {
			ToastUtils.showToast(errorMessage);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from updating the label after the activity is destroyed.
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
	}

	/**
	 * 重新发送验证码的计时器
	 */
	class ResendCountDownTimer extends CountDownTimer {
		public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label turns red, reads resend and becomes clickable
			// again.
			resendCodeText.setText("重新发送");
			resendCodeText.setTextColor(getColorCompat(R.color.eh_red));
			resendCodeText.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 42500 ms remaining becomes 42 by integer division and shows "42s".
			// Keeping the label unclickable blocks repeat sends during the countdown.
			String remainTime = millisUntilFinished / 1000 + "s";
			resendCodeText.setText(remainTime);
			resendCodeText.setTextColor(getColorCompat(R.color.eh_dark_gray));
			resendCodeText.setClickable(false);
		}
	}
}
