/*
 * Binds a phone number to the account: it collects an area code, a phone number, an SMS code and
 * agreement to the protocol, requests the SMS code, then submits an UpdatePhoneRequest. The submit
 * button is enabled only while isInputValid passes. That check reruns on every text change in
 * either field, on toggling the checkbox, and when the area-code picker returns. On success the
 * page either returns result 150, or opens SetPasswordActivity under request 257 and forwards that
 * screen's RESULT_OK to its own caller. Launch options come from intent extras, or from the saved
 * state after recreation. A Handler drives a 60-second resend countdown on the verification-code
 * button.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.MsgVerifyRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.UpdatePhoneRequest;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.PhoneNumUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.ThirdPartLoginInfo;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 手机号码验证界面
 */
public class ValidatePhoneActivity extends BaseActivity implements Request.FailResponseListener {
    private Button hasAccountButton;
    /**
     * When false, the has-account button is hidden. It defaults to true if the extra is missing.
     */
    private boolean isNeedSkip;
    private TextView areaCodeText;
    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private CheckBox protocolCheckBox;
    private Button submitButton;
    /**
     * Drawn at the right end of the phone field while a +86 number has the wrong length. Its
     * bounds are set in initViews, and setCompoundDrawables needs those bounds to draw it.
     */
    private Drawable warningIcon;
    private Button getVerifyCodeButton;
    /**
     * Each message's what value is the number of seconds left; -1 restores the button.
     */
    private Handler countdownHandler;
    /**
     * The request code the caller used, copied from the extra, or -1 when missing. A value of 152
     * makes back and close behave like the has-account button.
     */
    private int requestCode;
    private boolean isFromEmergency;
    /**
     * Non-null only when the page was started through startWithThirdPartInfo. It then supplies the
     * avatar and name, selects the third-party submit fields, and changes what happens on success.
     */
    private ThirdPartLoginInfo thirdPartLoginInfo;
    /**
     * Optional phone number used to prefill the field, taken from the "phone" extra or from the
     * saved state.
     */
    private String phone;
    private TextView validateTipsText;

    /**
     * Same as startForResult with isFromEmergency set to false.
     */
    public static void start(Activity activity, int requestCode, boolean isNeedSkip) {
        startForResult(activity, requestCode, isNeedSkip, false);
    }

    public static void startForResult(Activity activity, int requestCode, boolean isNeedSkip, boolean isFromEmergency) {
        Intent intent = buildIntent(activity, requestCode, isNeedSkip, isFromEmergency);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started from a fragment, so the result comes back to that fragment's onActivityResult.
     */
    public static void startForResult(android.support.v4.app.Fragment fragment, int requestCode, boolean isNeedSkip, boolean isFromEmergency) {
        // Launching through the fragment routes the result to the fragment's own onActivityResult.
        Intent intent = buildIntent(fragment.getActivity(), requestCode, isNeedSkip, isFromEmergency);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the third-party info is put in the intent, so onCreate falls back to requestCode -1,
     * isNeedSkip true and isFromEmergency false.
     */
    public static void startWithThirdPartInfo(Activity activity, ThirdPartLoginInfo thirdPartLoginInfo, int requestCode) {
        Intent intent = new Intent(activity, ValidatePhoneActivity.class);
        intent.putExtra("third_part_login_info", thirdPartLoginInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent buildIntent(Activity activity, int requestCode, boolean isNeedSkip, boolean isFromEmergency) {
        Intent intent = new Intent(activity, ValidatePhoneActivity.class);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("is_from_emergency", isFromEmergency);
        intent.putExtra("is_need_skip", isNeedSkip);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_phone);
        // A fresh launch reads the intent extras, and a recreation reads the keys written in
        // onSaveInstanceState, so the two sets of keys must stay matched.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            requestCode = intent.getIntExtra("request_code", -1);
            isNeedSkip = intent.getBooleanExtra("is_need_skip", true);
            isFromEmergency = intent.getBooleanExtra("is_from_emergency", false);
            thirdPartLoginInfo = intent.getParcelableExtra("third_part_login_info");
            phone = intent.getStringExtra("phone");
        } else {
            requestCode = savedInstanceState.getInt("request_code");
            isNeedSkip = savedInstanceState.getBoolean("is_need_skip");
            isFromEmergency = savedInstanceState.getBoolean("is_from_emergency");
            thirdPartLoginInfo = savedInstanceState.getParcelable("third_part_login_info");
            // The "" default leaves the phone field empty through the isEmpty check below.
            phone = savedInstanceState.getString("phone", "");
        }
        initViews();
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
        }
        if (!isNeedSkip) {
            hasAccountButton.setVisibility(View.GONE);
        }
        if (isFromEmergency) {
            validateTipsText.setText("验证手机号保障您能及时获得急诊服务");
            validateTipsText.setTextColor(getResources().getColor(R.color.eh_red));
        } else {
            validateTipsText.setVisibility(View.GONE);
        }
        // Trace: sendEmptyMessage(60) turns the text gray and shows "重新发送60s". The post-decrement
        // then makes what 59, which is sent again one second later. Counting continues down to
        // "重新发送0s", which sends -1, and -1 restores the label, the red color and clickability.
        // That gives 61 ticks in all.
        countdownHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == -1) {
                    getVerifyCodeButton.setClickable(true);
                    getVerifyCodeButton.setText(getString(R.string.get_verify_code));
                    getVerifyCodeButton.setTextColor(getResources().getColor(R.color.eh_red));
                } else {
                    if (msg.what == 60) {
                        getVerifyCodeButton.setTextColor(getResources().getColor(R.color.eh_dark_gray));
                    }
                    getVerifyCodeButton.setText("重新发送" + (msg.what--) + "s");
                    countdownHandler.sendEmptyMessageDelayed(msg.what, 1000L);
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so no tick touches views after the page is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        if (warningIcon != null) {
            warningIcon = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("request_code", requestCode);
        outState.putBoolean("is_need_skip", isNeedSkip);
        outState.putBoolean("is_from_emergency", isFromEmergency);
        // Guards against a save arriving before initViews has run.
        if (phoneEditText != null) {
            outState.putString("phone", phoneEditText.getText().toString());
        }
        outState.putParcelable("third_part_login_info", thirdPartLoginInfo);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        areaCodeText = (TextView) findViewById(R.id.tv_area_number);
        CircleImageView avatar = (CircleImageView) findViewById(R.id.img_mom_avatar);
        TextView name = (TextView) findViewById(R.id.text_mom_name);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_back);
        hasAccountButton = (Button) findViewById(R.id.has_account_btn);
        phoneEditText = (EditText) findViewById(R.id.login_number_et);
        verifyCodeEditText = (EditText) findViewById(R.id.register_verifyCode_et);
        validateTipsText = (TextView) findViewById(R.id.text_validate_phone_tips);
        protocolCheckBox = (CheckBox) findViewById(R.id.register_protocol_cb);
        submitButton = (Button) findViewById(R.id.btn_submit);
        getVerifyCodeButton = (Button) findViewById(R.id.register_verifyCode_btn);
        String url = null;
        String nickName = null;
        // Third-party info takes precedence over the stored profile. If neither is present, the
        // layout's default avatar and name remain.
        if (thirdPartLoginInfo != null) {
            url = thirdPartLoginInfo.getUserHead();
            nickName = thirdPartLoginInfo.getUserName();
        } else {
            GetPersonalInfoRequest.PersonalInfoEntity info = UserManager.getPersonalInfo();
            if (info != null) {
                url = info.getHeadUrl();
                nickName = info.getClientName();
            }
        }
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(avatar, url);
        }
        if (!TextUtils.isEmpty(nickName)) {
            name.setText(nickName);
        }
        areaCodeText.setOnClickListener(this);
        hasAccountButton.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getVerifyCodeButton.setOnClickListener(this);
        TextView protocolText = (TextView) findViewById(R.id.register_protocol_text);
        protocolText.setOnClickListener(this);
        //设置下划线
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //设置抗锯齿
        protocolText.getPaint().setAntiAlias(true);
        protocolText.setOnClickListener(this);
        warningIcon = ContextCompat.getDrawable(this, R.drawable.icon_warning);
        if (warningIcon != null) {
            // Uses the drawable's minimum size as its bounds, because setCompoundDrawables draws
            // with the bounds already on the drawable.
            warningIcon.setBounds(0, 0, warningIcon.getMinimumWidth(), warningIcon.getMinimumHeight());
        }
        // One watcher serves both fields, because validity depends on both of them.
        phoneEditText.addTextChangedListener(phoneTextWatcher);
        verifyCodeEditText.addTextChangedListener(phoneTextWatcher);
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setChecked(isChecked);
                submitButton.setEnabled(isInputValid());
            }
        });
    }

    @Override
    protected void initTitleBar(ImageView leftImage, TextView centerText, Button rightButton, ImageView rightImage) {
        // The shared title bar is hidden; the layout's own back image (iv_back) is used for
        // closing instead.
        titleBar.setVisibility(View.GONE);
    }

    private TextWatcher phoneTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            submitButton.setEnabled(isInputValid());
        }
    };

    /**
     * 是否有效的输入，控制提交按钮是否可用
     *
     * @return true表示可以提交
     */
    private boolean isInputValid() {
        //当前只对国内手机号做格式判断。
        String areaCode = StringUtils.dropFirstChar(areaCodeText.getText().toString().trim());
        if ("86".equals(areaCode)) {
            String phone = phoneEditText.getText().toString().trim();
            String verifyCode = verifyCodeEditText.getText().toString().trim();
            int length = phone.length();
            // The icon is only a length hint: 10 digits show it, while 0 or 11 digits hide it.
            // Actual validity is decided by PhoneNumUtil.isPhoneNum.
            setPhoneIconVisible(phoneEditText, length > 0 && length != 11);
            boolean tag = false;
            if (phone.isEmpty() || !PhoneNumUtil.isPhoneNum(phone)) {
                return tag;
            }
            if (verifyCode.isEmpty()) {
                return tag;
            }
            return protocolCheckBox.isChecked();
        } else {
            // For other area codes, only non-empty fields and the absence of inner spaces are
            // checked. Trim has already removed the outer spaces.
            setPhoneIconVisible(phoneEditText, false);
            String phone = phoneEditText.getText().toString().trim();
            String verifyCode = verifyCodeEditText.getText().toString().trim();
            boolean tag = false;
            if (phone.isEmpty() || verifyCode.isEmpty()) {
                return tag;
            }
            if (phone.indexOf(" ") != -1) {
                return tag;
            }
            return protocolCheckBox.isChecked();
        }
    }

    /**
     * 设置电话验证图标的可见性
     */
    private void setPhoneIconVisible(EditText phoneEdit, boolean isVisible) {
        if (isVisible) {
            // Index 2 is the right-hand drawable. The icon is set only when that slot is empty, so
            // repeated keystrokes do not reset it.
            if (phoneEdit.getCompoundDrawables()[2] == null) {
                phoneEdit.setCompoundDrawables(null, null, warningIcon, null);
            }
        } else {
            phoneEdit.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                submitPhone();
                break;
            case R.id.tv_area_number:
                Intent intent = new Intent(this, AreaCodeActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.register_verifyCode_btn:
                requestVerifyCode();
                break;
            case R.id.register_protocol_text:
                WebViewActivity.start(this, "隐私与服务协议",
                        "file:///android_asset/html/protocol.html");
                break;
            case R.id.iv_back:
                onBackOrClose();
                break;
            case R.id.has_account_btn:
                // Removes any tracked login page and starts a fresh one with clear-top, then
                // returns 151 to the caller.
                ActivityManager.getInstance().popActivity(LoginActivity.class);
                LoginActivity.startClearTop(this);
                setResult(151);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBackOrClose();
    }

    private void onBackOrClose() {
        // For request code 152, back and close switch to the login page and return 151 instead of
        // just finishing.
        if (requestCode == 152) {
            hasAccountButton.performClick();
        } else {
            finish();
        }
    }

    /**
     * 提交绑定信息
     */
    private void submitPhone() {
        showLoading();
        final String phone = phoneEditText.getText().toString().trim();
        String areaCode = StringUtils.dropFirstChar(areaCodeText.getText().toString().trim());
        final String verifyCode = verifyCodeEditText.getText().toString().trim();
        // The area code is sent without the leading "+".
        UpdatePhoneRequest request = new UpdatePhoneRequest(phone, verifyCode, areaCode);
        if (thirdPartLoginInfo != null) {
            // 绑定
            if (thirdPartLoginInfo.getThirdPartUserNew() == 1) {

                // Only a third-party user marked new (value 1) switches to command 245 and adds
                // the third-party id, flag and source. Otherwise the request keeps its default
                // command.
                request.setCmdId(245);
                request.setThirdOpenId(thirdPartLoginInfo.getUserId());
                request.setThirdPartUserNew(thirdPartLoginInfo.getThirdPartUserNew());
                request.setClientSource(thirdPartLoginInfo.getClientSource());
            }
        }

        request.registerListener(0,
                new Request.SuccessResponseListener<UpdatePhoneRequest.UpdatePhoneResult>() {
                    @Override
                    public void onSuccess(int scope, final UpdatePhoneRequest.UpdatePhoneResult result) {
                        hideLoading();
                        GetPersonalInfoRequest.PersonalInfoEntity info = UserManager.getPersonalInfo();
                        // Third-party path: if a password already exists, return 150; otherwise
                        // record the phone on the info and go to set a password. Normal path: with
                        // no profile, show a toast and stay; if main physical id is 2 or there is
                        // no password, go to set a password; otherwise store the phone in the
                        // profile and return 150.
                        if (thirdPartLoginInfo != null) {
                            if (result.isPasswordExit()) {
                                setResult(150);
                                finish();
                            } else {
                                // 跳转到输入密码界面
                                thirdPartLoginInfo.setMobile(phone);
                                // The set-password screen reports back under request 257, and
                                // onActivityResult forwards its RESULT_OK.
                                SetPasswordActivity.start(ValidatePhoneActivity.this, thirdPartLoginInfo.getMobile(), thirdPartLoginInfo.getUserName(), thirdPartLoginInfo.getUserHead(),
                                        257);
                            }
                        } else {
                            if (info == null) {
                                ToastUtils.showToast("用户登录之后才能绑定手机号码");
                            } else {
                                if (info.getMainPhysicalId() == 2 || !info.isPasswordExists()) {
                                    SetPasswordActivity.start(ValidatePhoneActivity.this, phone,
                                            info.getClientName(), info.getHeadUrl(), 257);
                                } else {
                                    info.setPhone(phone);
                                    UserManager.setPersonalInfo(info);
                                    hideLoading();
                                    setResult(150);
                                    finish();
                                }
                            }
                        }
                    }
                }, this);
        request.submit();
    }

    /**
     * 提交申请验证码请求
     */
    private void requestVerifyCode() {
        boolean isDataCorrect = true;
        // Only emptiness is checked before sending; the number's format is not checked here.
        if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
            isDataCorrect = false;
            ToastUtils.showToast("手机号不能为空");
        }
        if (isDataCorrect) {
            final String areaCode = StringUtils.dropFirstChar(areaCodeText.getText().toString().trim());
            showLoading();
            MsgVerifyRequest request = new MsgVerifyRequest(this);
            request.setAreaCode(areaCode);
            request.setType(2);
            request.setUserName(phoneEditText.getText().toString().trim());
            request.registerListener(0, new Request.SuccessResponseListener<Integer>() {
                @Override
                public void onSuccess(int scope, Integer result) {
                    hideLoading();
                    ToastUtils.showToast("已发送短信到您的手机");
                    // The button is made unclickable only when it shows the original label. While
                    // a countdown is running it is already unclickable, and the -1 message makes
                    // it clickable again.
                    if (getVerifyCodeButton.getText().equals(getString(R.string.get_verify_code))) {
                        getVerifyCodeButton.setClickable(false);
                    }
                    // 60s倒计时
                    countdownHandler.sendEmptyMessage(60);
                }
            }, this);
            request.submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A RESULT_OK from the set-password screen is passed straight to this page's caller.
            if (requestCode == 257) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // The picker's code is shown with a "+" prefix, which isInputValid and submitPhone
            // strip off. A missing extra shows "+0". Validity is rechecked because the rule
            // depends on the area code.
            if (requestCode == 1) {
                if (data != null) {
                    int area = data.getIntExtra("area_code", 0);
                    areaCodeText.setText("+" + area);
                    submitButton.setEnabled(isInputValid());
                }
            }
        }
    }

    @Override
    public void onFailure(int commend, int ret, int code, String msg) {
        ToastUtils.showToast(msg);
        hideLoading();
    }
}
