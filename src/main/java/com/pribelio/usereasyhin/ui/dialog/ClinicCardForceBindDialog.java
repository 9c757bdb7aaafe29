/*
 * Dialog that asks for a verification code sent for a phone number and passes the typed code to a
 * submit listener. Each show() submits a MsgVerifyRequest of type 4 for the phone set beforehand,
 * and the negative button resends it. A successful request restarts a one-minute countdown that
 * keeps that button disabled while it shows the remaining seconds; onFinish turns it back into a
 * resend action. Failures are shown as toasts, and onStop cancels the countdown. The dialog does
 * not close itself on submit.
 */
package com.pribelio.usereasyhin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.common.protocol.MsgVerifyRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ToastUtils;

public class ClinicCardForceBindDialog extends Dialog implements View.OnClickListener, Request.FailResponseListener {

    private Context context;
    private TextView positiveButton;
    private TextView negativeButton;
    private Resources resources;
    /**
     * Built in onCreate, which Dialog runs on the first show() before the code request below.
     */
    private ResendCountdownTimer countdownTimer;
    private EditText codeEdit;
    private String phone;
    private OnSubmitListener submitListener;

    public ClinicCardForceBindDialog(Context context) {
        super(context, R.style.no_title_dialog);
        this.resources = context.getResources();
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clinic_card_force_bind);
        // Runs for 60,000 ms with one tick per second.
        countdownTimer = new ResendCountdownTimer(60 * 1000, 1000);

        codeEdit = (EditText) findViewById(R.id.edit_phone);
        positiveButton = (TextView) findViewById(R.id.btn_positive);
        negativeButton = (TextView) findViewById(R.id.btn_negative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        // Back closes the dialog, but a touch outside it does not.
        setCancelable(true);
        // The window resizes for the soft keyboard, so the code field and buttons stay in view
        // while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the timer the success callback uses already exists. The
        // phone must be set before this call.
        requestVerifyCode(phone, 4);
    }

    @Override
    protected void onStop() {
        super.onStop();
        countdownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // Whitespace-only input counts as empty, and the listener receives the trimmed
                // value.
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    ToastUtils.showToast("请输入验证码");
                } else {
                    if (submitListener != null) {
                        submitListener.onSubmit(codeEdit.getText().toString().trim());
                    }
                }
                break;
            case R.id.btn_negative:
                requestVerifyCode(phone, 4);
                break;
        }
    }

    private void requestVerifyCode(String phoneNum, int type) {
        MsgVerifyRequest request = new MsgVerifyRequest(context);
        // The success handler is registered under request id 499, and this dialog handles
        // failures.
        request.registerListener(499, new Request.SuccessResponseListener<Integer>() {
            @Override
            public void onSuccess(int requestId, Integer result) {
                onCodeSent(requestId, result);
            }

            public void onCodeSent(int requestId, Integer result) {
                // Cancelling before start makes a repeated success restart the countdown from the
                // full minute.
                countdownTimer.cancel();
                countdownTimer.start();
            }
        }, this);
        request.setUserName(phoneNum);
        request.setType(type);
        request.submit();
    }

    @Override
    public void onFailure(int requestId, int errorCode, int serviceErrorCode, String msg) {
        // Codes above ERR_ERROR_MESSAGE show the generic network-exception string; all others show
        // the message from the response.
        if (errorCode > ERR_ERROR_MESSAGE) {
            ToastUtils.showToast(BasePribeLioApp.getInstance().getResources().getString(R.string.network_exception));
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * Must be called before show(), which uses this number right away.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    class ResendCountdownTimer extends CountDownTimer {

        public ResendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            negativeButton.setText("重新发送");
            negativeButton.setTextColor(resources.getColor(R.color.eh_red));
            negativeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, truncated: 59,400 ms left shows "59s".
            String remainder = millisUntilFinished / 1000 + "s";
            negativeButton.setText(remainder);
            negativeButton.setTextColor(resources.getColor(R.color.eh_dark_gray));
            // The button is disabled while counting, so no second request can be sent during the
            // minute.
            negativeButton.setClickable(false);
        }
    }

    public interface OnSubmitListener{
        void onSubmit(String code);
    }

    public void setOnSubmitListener(OnSubmitListener l){
        submitListener = l;
    }
}
