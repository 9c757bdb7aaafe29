/*
 * Second withdrawal step. It collects a real name and phone number and submits them with the
 * amount in cents from the "money" extra, which is kept across recreation through the saved state.
 * Without personal info it opens login and asks ActivityManager to pop the activities other than
 * LoginActivity. Otherwise, text watchers on both fields run updateSubmitState, which enables
 * submit only when both the name and the phone are valid. Submitting sends a WithdrawRequest. On
 * success it posts the integer 20 on EventBus, on which CashOutActivity finishes, and then
 * finishes itself.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.WithdrawRequest;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 提现第二步，输入姓名、手机号码
 */
public class CashOutNextActivity extends BaseActivity implements Request.FailResponseListener {

    private int money;// 提现金额
    private EditText nameInput;// 姓名
    private EditText phoneInput;// 电话
    private Button submitButton;// 提交
    private TextView warnText;
    /**
     * Holds the last result of updateSubmitState, matching the submit button's enabled state.
     */
    private boolean canSubmit = false;

    /**
     * The amount in cents is stored under the "money" extra, which is the key onCreate reads.
     */
    public static void start(Activity activity, int balance) {
        Intent intent = new Intent(activity, CashOutNextActivity.class);
        intent.putExtra("money", balance);
        activity.startActivity(intent);
    }

    @Override
    protected void initTitleBar(ImageView back, TextView title, Button right, ImageView share) {
        super.initTitleBar(back, title, right, share);
        back.setVisibility(View.VISIBLE);
        title.setText(R.string.cash_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_out_next);
        if (savedInstanceState != null) {
            money = savedInstanceState.getInt("money");
        } else {
            money = getIntent().getIntExtra("money", 0);
        }
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("money", money);
    }

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.edit_name);
        submitButton = (Button) findViewById(R.id.btn_submit);
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        warnText = (TextView) findViewById(R.id.text_warn);
        submitButton.setOnClickListener(this);

        // Watchers are attached only for a signed-in user. When login is opened instead, the
        // fields get no watchers.
        if (UserManager.getPersonalInfo() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // 登录并关闭其他页面
            ActivityManager.getInstance().popOtherActivity(LoginActivity.class);
        } else {
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSubmitState();
                }

            });
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSubmitState();
                }

            });
            // Prefilling the phone fires the phone watcher, so the warning and the submit state
            // reflect the stored number right away.
            phoneInput.setText(UserManager.getPersonalInfo().getPhone());
        }

    }

    private void updateSubmitState() {
        boolean phoneValid = isPhoneValid();
        // The warning covers only the phone. An invalid name just leaves submit disabled, with no
        // message.
        if (!phoneValid) {
            // 手机号码错误
            warnText.setText("手机号码格式错误");
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }
        canSubmit = StringUtils.isValidName(nameInput.getText().toString())
                && phoneValid;
        submitButton.setEnabled(canSubmit);
    }

    private boolean isPhoneValid() {
        String phone = phoneInput.getText().toString();
        return StringUtils.isPhoneNumber(phone);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitCashOut();
                break;
        }
    }

    private void submitCashOut() {
        // Loading stays up until one of the callbacks below hides it.
        showLoading();
        WithdrawRequest request = new WithdrawRequest(this);
        request.setWithdrawMoney(money);
        request.setRealName(nameInput.getText().toString());
        request.setPhoneNum(phoneInput.getText().toString());
        request.setWithdrawType(1);

        request.registerListener(0,
                new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
                    @Override
                    public void onSuccess(int protocolType, RegisterRequest.CommonResult data) {
                        handleWithdrawResult(protocolType, data);
                    }

                    public void handleWithdrawResult(int protocolType, RegisterRequest.CommonResult data) {
                        ToastUtils.showToast("提现成功");
                        // Posted before finish, so CashOutActivity, which finishes on event 20,
                        // closes too and the user does not return to the amount step.
                        EventBus.getDefault().post(20);
                        hideLoading();
                        finish();
                    }
                }, new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int protocolType, int notificationType, int retCode, String retMsg) {
                        // A failure shows the server message and leaves the form filled in, so it
                        // can be submitted again.
                        ToastUtils.showToast(retMsg);
                        hideLoading();
                    }
                });
        request.submit();
    }

    @Override
    public void onFailure(int protocolType, int notificationType, int retCode, String retMsg) {
        hideLoading();
        if (retCode == 1115) {
            DialogHelper.showWarningDialog(this, retMsg, null);
        } else {
            ToastUtils.showToast(retMsg);
        }
    }
}
