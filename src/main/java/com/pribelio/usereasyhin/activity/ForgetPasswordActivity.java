/*
 * Lets a user reset a forgotten password with a phone number, an SMS verification code and a new
 * password. Each edit to the three fields, and each area-code pick returned from AreaCodeActivity,
 * re-runs isFormValid, which toggles the submit button and the warning icons. Requesting a code
 * first checks the phone for the chosen area, then sendVerifyCode posts the request and, on
 * success, starts a 60-second countdown. That countdown runs on a background thread and reaches
 * the button through handler messages. Submitting sends a UserForgetPasswd request and closes the
 * screen once it succeeds.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.MsgVerifyRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.UserForgetPasswd;
import com.pribelio.common.utils.PhoneNumUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

public class ForgetPasswordActivity extends BaseActivity implements TextWatcher {
    private EditText phoneEt, verifyCodeEt, passwdEt;
    private TextView areaNumberView;
    private Button submitBtn, verifyCodeBtn;
    /**
     * Right-side warning marker for the phone and password fields; its bounds are set once in
     * initViews and reused by every updateWarningIcon call.
     */
    private Drawable warningIcon;
    /**
     * Written by requestVerifyCode just before sendVerifyCode reads it, so the two must run in
     * that order; isFormValid reads the label into its own local instead.
     */
    private String areaCode; //手机区号

    public static void launch(Activity activity){
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passwd);
        initViews();
    }

    private void initViews() {
        phoneEt = (EditText) findViewById(R.id.forgetPasswd_phone_et);
        // All three fields share this activity as their watcher, so any edit in any of them
        // re-runs validation through afterTextChanged.
        phoneEt.addTextChangedListener(this);
        passwdEt = (EditText) findViewById(R.id.forgetPasswd_passwd_et);
        passwdEt.addTextChangedListener(this);
        verifyCodeEt = (EditText) findViewById(R.id.forgetPasswd_verifyCode_et);
        verifyCodeEt.addTextChangedListener(this);
        verifyCodeBtn = (Button) findViewById(R.id.forgetPasswd_verifyCode_btn);
        verifyCodeBtn.setOnClickListener(this);
        // setCompoundDrawables draws with the drawable's own bounds, unlike the
        // WithIntrinsicBounds variant, so without setting them here the icon would draw at zero
        // size.
        warningIcon = getResources().getDrawable(R.drawable.icon_warning);
        warningIcon.setBounds(0, 0, warningIcon.getIntrinsicWidth(),
                warningIcon.getMinimumHeight());
        findViewById(R.id.forget_pass_title_left_btn).setOnClickListener(this);
        areaNumberView = (TextView) findViewById(R.id.tv_area_number);
        areaNumberView.setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.forget_pass_submit_btn);
        submitBtn.setOnClickListener(this);
        // Starts disabled; only isFormValid, run from afterTextChanged or onActivityResult, turns
        // it on.
        submitBtn.setEnabled(false);
    }


    @Override
    protected void initTitleBar(ImageView leftBtn, TextView titleText, Button rightBtn, ImageView rightIcon) {
        // The base title bar is hidden; back navigation goes through forget_pass_title_left_btn
        // instead.
        titleBar.setVisibility(View.GONE);
    }


    @Override
    public void handleClick(View view) {
        switch (view.getId()){
            /**选择地区码*/
            case R.id.tv_area_number:
                // Request code 13 is the value onActivityResult matches to read the chosen area
                // code.
                startActivityForResult(new Intent(this, AreaCodeActivity.class), 13);
                break;
            /**回退*/
            case R.id.forget_pass_title_left_btn:
                onBackClick(view);
                break;
            /**获取验证码*/
            case R.id.forgetPasswd_verifyCode_btn:
                requestVerifyCode();
                break;
            /**提交*/
            case R.id.forget_pass_submit_btn:
                submitPasswordReset();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data the area label and the button state stay as they were.
        if (requestCode == 13 && data != null){
            // A missing extra gives 0, which is shown as "+0" and then falls into the non-86
            // rules.
            int areaCode = data.getIntExtra("area_code",0);
            areaNumberView.setText("+" + areaCode);
            // Changing the area can switch isFormValid to the other rule set, so validity is
            // recomputed here and not only on text edits.
            boolean formItemFinish = isFormValid();
            if(formItemFinish){
                submitBtn.setTextColor(getResources().getColor(R.color.white));
            }else{
                submitBtn.setTextColor(getResources().getColor(R.color.eh_half_transparent_white));
            }
            submitBtn.setEnabled(formItemFinish);
        }
    }

    private void requestVerifyCode() {
        String phone = phoneEt.getText().toString().trim();
        // The label is written as "+" plus the code in onActivityResult, so "+86" becomes "86" for
        // the comparison below.
        areaCode = StringUtils.dropFirstChar(areaNumberView.getText().toString().trim());
        if("86".equals(areaCode)){
            if(TextUtils.isEmpty(phone)){
                ToastUtils.showToastResource(R.string.empty_user_name);
            }else if(!PhoneNumUtil.isPhoneNum(phone)){
                ToastUtils.showToastResource(R.string.no_phonenum_hint);
            }else{
                showLoading("正在获取验证码");
                sendVerifyCode();
            }
        }else{
            if(TextUtils.isEmpty(phone)){
                ToastUtils.showToastResource(R.string.empty_user_name);
            }else if(phone.indexOf(" ") != -1){
                ToastUtils.showToast("手机号存在非法字符");
            }else{
                showLoading("正在获取验证码");
                sendVerifyCode();
            }
        }
    }

    private void submitPasswordReset() {
        // Field values go out exactly as typed, except the phone, which is trimmed to match the
        // number the code was sent to.
        showLoading("正在处理中");
        // Listener tag 1 identifies this request in the callbacks; on success the loading view is
        // hidden and the activity finishes back to its caller.
        UserForgetPasswd forgetPasswd = new UserForgetPasswd(this);
        forgetPasswd.setUserId(phoneEt.getText().toString().trim());
        forgetPasswd.setUserNewPasswd(passwdEt.getText().toString());
        forgetPasswd.setVarifyCode(verifyCodeEt.getText().toString());
        forgetPasswd.registerListener(1, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                onResetSuccess(requestCode, (RegisterRequest.CommonResult)response);
            }

            public void onResetSuccess(int requestCode,
                                        RegisterRequest.CommonResult register) {
                hideLoading();
                ToastUtils.showToast("已成功设置新密码!");
                finish();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestCode, int statusCode, int appStatusCode, String errorMsg) {
                hideLoading();
                // Status codes above -4 show the generic network message, and -4 or lower show the
                // errorMsg text; for example -1 gives network_exception and -5 shows errorMsg.
                if(statusCode > -4){
                    ToastUtils.showToastResource(R.string.network_exception);
                }else{
                    ToastUtils.showToast(errorMsg);
                }
            }
        });
        forgetPasswd.submit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after an edit in any of the three fields; the button text is white when the form is
        // valid and half-transparent white otherwise, matching onActivityResult.
        boolean formItemFinish = isFormValid();
        if(formItemFinish){
            submitBtn.setTextColor(getResources().getColor(R.color.white));
        }else{
            submitBtn.setTextColor(getResources().getColor(R.color.eh_half_transparent_white));
        }
        submitBtn.setEnabled(formItemFinish);
    }
    /**
     * Returns whether submit may be enabled and, as a side effect, updates the warning icons. For
     * area "86" the phone must pass PhoneNumUtil.isPhoneNum, the trimmed password must be at least
     * 6 characters and the code must be non-empty; other areas only need a non-empty phone. For
     * example, "86" with a 10-digit phone shows the phone warning and returns false.
     */
    private boolean isFormValid() {
        String phoneNum = phoneEt.getText().toString().trim();
        String passwd = passwdEt.getText().toString().trim();
        String verifyCode = verifyCodeEt.getText().toString().trim();
        String areaCode = StringUtils.dropFirstChar(areaNumberView.getText().toString().trim());
        int length = phoneNum.length();
        int passwdLength = passwd.length();
        if("86".equals(areaCode)){
            // Warnings appear only on partial input: a 7-digit phone or a 3-character password
            // gets the icon, while an empty field does not.
            updateWarningIcon(phoneEt, length > 0 && length != 11);
            updateWarningIcon(passwdEt, passwdLength > 0 && passwdLength < 6);
            if(!phoneNum.isEmpty() && PhoneNumUtil.isPhoneNum(phoneNum)
                    && !passwd.isEmpty() && passwd.length() >= 6
                    && !verifyCode.isEmpty()){
                return true;
            }else{
                return false;
            }
        }else{
            // Outside "86" no length rules apply, so any icon left from the "86" rules is cleared.
            updateWarningIcon(phoneEt,false);
            updateWarningIcon(passwdEt,false);
            if(!phoneNum.isEmpty() && !passwd.isEmpty() && passwd.length() >= 6
                    && !verifyCode.isEmpty()){
                return true;
            }else{
                return false;
            }
        }

    }
    /**
     * Sends the trimmed phone and the areaCode field, with type 1 and listener tag 0; it relies on
     * requestVerifyCode having set areaCode first.
     */
    private void sendVerifyCode() {
        MsgVerifyRequest request = new MsgVerifyRequest(this);
        request.setUserName(phoneEt.getText().toString().trim());
        request.setAreaCode(areaCode);
        request.setType(1);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                onVerifySent(requestCode, (Integer)response);
            }

            public void onVerifySent(int requestCode,
                                      Integer verificationCode) {
                hideLoading();
                ToastUtils.showToast("已发送短信到您的手机");
                // The countdown starts only after a successful send, so a failed request leaves
                // the button usable.
                startCountdown();
            }
        }, new Request.FailResponseListener() {

            @Override
            public void onFailure(int requestCode, int statusCode, int appStatusCode, String errorMsg) {
                hideLoading();
                if(statusCode > -4){
                    ToastUtils.showToastResource(R.string.network_exception);
                }else{
                    ToastUtils.showToast(errorMsg);
                }
            }
        });
        request.submit();
    }
    /**
     * Posts 61 ticks, from 60 down to 0, about one second apart from a background thread, which
     * locks the button for roughly a minute. On the 0 tick the reset message is queued right after
     * it, so "0s" is replaced at once. An interrupt is printed and the loop carries on.
     */
    public void startCountdown(){
        new Thread(){
            public void run() {
                for (int i=60;i>=0;i--){
                    Message msg = Message.obtain();
                    msg.what = 152880;
                    msg.obj = i;
                    handler.sendMessage(msg);//将msg消息加入消息队列
                    if (i == 0){
                        Message msg2 = Message.obtain();
                        msg2.what = 152881;
                        handler.sendMessage(msg2);//将msg2消息加入消息队列
                    }
                    try{
                        Thread.sleep(1000); //暂停1秒

                    }catch (InterruptedException  e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }
    /**
     * Built with the no-argument constructor while the activity is being created on the main
     * thread, so it handles messages on the main looper and can change verifyCodeBtn even though
     * the countdown thread sends them.
     */
    protected Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 152880){
                int time = (Integer)msg.obj;
                verifyCodeBtn.setText("重新发送 "+ time +"s");
                verifyCodeBtn.setTextColor(getResources().getColor(R.color.eh_dark_gray));
                verifyCodeBtn.setEnabled(false);

            }else if (msg.what == 152881){
                verifyCodeBtn.setText("获取验证码");
                verifyCodeBtn.setTextColor(getResources().getColor(R.color.eh_red));
                verifyCodeBtn.setEnabled(true);
            }
        };
    };
    /**
     * Showing checks the right slot, index 2, so an icon already there is not set again; hiding
     * clears all four compound drawables, not just the right one.
     */
    private void updateWarningIcon(EditText et, boolean show) {
        if (show) {
            if (et.getCompoundDrawables()[2] == null) {
                et.setCompoundDrawables(null, null, warningIcon, null);
            }
        } else {
            et.setCompoundDrawables(null, null, null,
                    null);
        }
    }

}
