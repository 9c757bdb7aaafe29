/*
 * Lets a signed-in user replace the account's phone number. The user picks an area code in
 * AreaCodeActivity, types a number, requests an SMS code, enters the code and confirms in a
 * dialog. Every edit of the two fields and every area-code result reruns isInputValid, which
 * enables the submit button and toggles a warning icon on the phone field. A successful code
 * request starts a once-a-second countdown on countdownHandler that keeps the code button
 * unclickable until it reaches -1. A successful update writes the new number into UserManager's
 * cached personal info, posts to EventBus and finishes with RESULT_OK, and onDestroy drops any
 * pending countdown messages.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.MsgVerifyRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.UpdatePhoneRequest;
import com.pribelio.common.utils.PhoneNumUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class ChangePhoneActivity extends BaseActivity{
	
	/**
	 * Launched for a result with request code 0; the caller receives RESULT_OK only after the
	 * phone update succeeds and the cache has been updated.
	 */
	public static void start(Activity activity){
		Intent intent = new Intent(activity,ChangePhoneActivity.class);
		activity.startActivityForResult(intent, 0);
	}


    /** 请求验证码类型 */
    private static final int VERIFY_TYPE = 2;

    /** 提交按钮*/
    private Button submitButton;
    /** 获取验证码按钮*/
    private Button verifyCodeButton;
    /** 手机号输入框 */
    private EditText phoneEditText;
    /** 验证码输入框 */
    private EditText verifyCodeEditText;
    /** 区号 */
    private TextView areaCodeTextView;
    /** 按钮变化handler */
    private Handler countdownHandler;
    /** 叹号icon*/
    private Drawable warningIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initViews();
    }

    /**
     * 判断输入框的输入是否有效
     * @return 是否有效
     */
    private boolean isInputValid(){
        // Recomputed from the current field contents on every call, so nothing is carried over
        // between edits.
        boolean valid = false;

        String phoneNum = phoneEditText.getText().toString().trim();
        String code = verifyCodeEditText.getText().toString().trim();
        // The area text is written as "+" followed by the number (see onActivityResult), so its
        // first character is dropped before comparing with "86".
        String areaNum = StringUtils.dropFirstChar(areaCodeTextView.getText().toString().trim());
        int length = phoneNum.length();
        // Example: with area "+86" and a 7-digit phone, the warning icon shows because 7 is
        // neither 0 nor 11. The input stays invalid unless PhoneNumUtil.isPhoneNum accepts the
        // number and the code field is non-empty.
        if("86".equals(areaNum)){
            // 如果是中国境内，判断手机号合法性
            setErrorIcon(phoneEditText, length > 0 && length != 11);

            if(!phoneNum.isEmpty() && PhoneNumUtil.isPhoneNum(phoneNum) && !code.isEmpty()){
                valid = true;
            }
        }else{
            // 非中国境内，清除图标
            setErrorIcon(phoneEditText, false);
            // Outside "86" no length rule applies: any non-empty number without a space, together
            // with a non-empty code, counts as valid.
            if(!phoneNum.isEmpty() && phoneNum.indexOf(" ") == -1 && !code.isEmpty()){
                valid = true;
            }
        }

        return valid;
    }

    private void setErrorIcon(EditText phoneEditText,boolean isVisibility){
        if(isVisibility){
            // Index 2 of getCompoundDrawables is the right-hand drawable. The icon is set only
            // when that slot is empty, so calling this on every keystroke does not reassign it.
            Drawable[] drawables = phoneEditText.getCompoundDrawables();
            if (drawables[2] == null ) {
                phoneEditText.setCompoundDrawables(null, null, warningIcon, null);
            }
        }else{
            // Hiding clears all four compound drawable slots, not only the right-hand one.
            phoneEditText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        areaCodeTextView = (TextView) findViewById(R.id.tv_area_number);
        phoneEditText = (EditText) findViewById(R.id.login_number_et);
        verifyCodeEditText = (EditText) findViewById(R.id.register_verifyCode_et);
        submitButton = (Button) findViewById(R.id.btn_submit);
        verifyCodeButton = (Button) findViewById(R.id.register_verifyCode_btn);


        submitButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        areaCodeTextView.setOnClickListener(this);

        // msg.what carries the remaining seconds: each message shows that value, then reposts the
        // value minus one after 1000 ms. Starting from 60 (see requestVerifyCode), the text runs
        // from "重新发送60s" down to "重新发送0s", and the message with -1 restores the clickable red
        // button about 61 seconds after the start.
        countdownHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == -1) {
                    verifyCodeButton.setClickable(true);
                    verifyCodeButton.setText(getString(R.string.get_verify_code));
                    verifyCodeButton.setTextColor(getResources().getColor(R.color.eh_red));
                } else {
                    // Only the first tick (60) turns the text grey; later ticks keep that colour.
                    if (msg.what == 60) {
                        verifyCodeButton.setTextColor(getResources().getColor(R.color.eh_dark_gray));
                    }

                    // The post-decrement shows the current value and leaves msg.what one lower for
                    // the repost on the next line.
                    verifyCodeButton.setText("重新发送" + msg.what-- + "s");
                    countdownHandler.sendEmptyMessageDelayed(msg.what, 1000);
                }
                return false;
            }
        });

        // setCompoundDrawables draws nothing unless bounds are set, so the icon's bounds are fixed
        // here to its minimum size before setErrorIcon uses it.
        warningIcon = ContextCompat.getDrawable(this, R.drawable.icon_warning);
        if (warningIcon != null) {
            warningIcon.setBounds(0, 0,
                    warningIcon.getMinimumWidth(),
                    warningIcon.getMinimumHeight());
        }
        // Only typing in these two fields triggers revalidation; area-code changes are revalidated
        // in onActivityResult instead.
        phoneEditText.addTextChangedListener(inputWatcher);
        verifyCodeEditText.addTextChangedListener(inputWatcher);

    }


    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleView, Button rightButton, ImageView rightImage) {
        super.initTitleBar(leftButton, titleView, rightButton, rightImage);

        leftButton.setVisibility(View.VISIBLE);
        titleView.setText("更换手机号");
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()){
            case R.id.btn_submit:
                // The update request is sent only when the user taps 确定. The message embeds the
                // number as typed, while submitPhoneChange sends the trimmed value.
                DialogHelper.showDialogWithButtons(this,R.mipmap.ic_dialog_warning,"更换手机号后,您的手机登录账号将更换为"+ phoneEditText.getText()+".您将无法查看原手机号的门诊记录,是否进行更换？","确定", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        submitPhoneChange();
                    }
                },"取消",null);
                break;
            case R.id.register_verifyCode_btn:
                requestVerifyCode();
                break;
            case R.id.tv_area_number:
                Intent intent = new Intent(this,AreaCodeActivity.class);
                // Request code 11 is the one matched in onActivityResult.
                startActivityForResult(intent, 11);
                break;

        }
    }

    /**
     * 输入监听
     */
    private TextWatcher inputWatcher = new SimpleTextWatcher(){

        // Created as a field initializer, so it already exists when onCreate calls initViews,
        // which attaches it to both input fields.
        @Override
        public void afterTextChanged(Editable s) {
            submitButton.setEnabled(isInputValid());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && data != null) {
            // A missing extra gives 0, which shows "+0" and falls into the non-"86" branch of
            // isInputValid.
            int areaCode = data.getIntExtra("area_code", 0);
            areaCodeTextView.setText("+" + areaCode);

            // Needed because a new area code changes which validation branch applies, and this
            // change does not fire inputWatcher.
            submitButton.setEnabled(isInputValid());
        }
    }

    /**
     * 检查手机号是否合法，点击获取验证码
     */
    private void requestVerifyCode() {
        // The empty check uses the untrimmed text, while the number sent below is trimmed.
        if(TextUtils.isEmpty(phoneEditText.getText().toString())){
            ToastUtils.showToast( "手机号不能为空");
        }else{
            String areaCode = StringUtils.dropFirstChar(areaCodeTextView.getText().toString().trim());
            showLoading();
            MsgVerifyRequest request = new MsgVerifyRequest(this);
            request.setUserName(phoneEditText.getText().toString().trim());
            request.setAreaCode(areaCode);
            request.setType(VERIFY_TYPE);
            request.registerListener(0, new Request.SuccessResponseListener() {
                @Override
                public void onSuccess(int requestType, Object result) {
                    handleVerifyResult(requestType, (Integer) result);
                }

                public void handleVerifyResult(int requestType, Integer code) {
                    hideLoading();
                    ToastUtils.showToast( "已发送短信到您的手机");
                    // The button is made unclickable only while it still shows the default label.
                    // The countdown then starts at 60 and makes the button clickable again when it
                    // reaches -1.
                    if (verifyCodeButton.getText().equals(getString(R.string.get_verify_code))) {
                        verifyCodeButton.setClickable(false);
                    }
                    countdownHandler.sendEmptyMessage(60);
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int requestType, int fromProtocol, int errCode, String errDescription) {
                    hideLoading();
                    ToastUtils.showToast(errDescription);
                }
            });
            request.submit();

        }

    }

    /**
     * 提交更改手机号码
     */
    private void submitPhoneChange() {

        showLoading();
        String phoneNum = phoneEditText.getText().toString().trim();
        String verifyCode = verifyCodeEditText.getText().toString().trim();
        // Uses the same area-code parsing as isInputValid.
        String areaNum = StringUtils.dropFirstChar(areaCodeTextView.getText().toString().trim());

        UpdatePhoneRequest request = new UpdatePhoneRequest(phoneNum,verifyCode,areaNum);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int requestType, Object result) {
                handleUpdateResult(requestType, (UpdatePhoneRequest.UpdatePhoneResult) result);
            }
            public void handleUpdateResult(int requestType, UpdatePhoneRequest.UpdatePhoneResult result) {
                // The server call has already succeeded at this point. The local cache is updated
                // only when UserManager holds personal info; otherwise a toast is shown and the
                // activity stays open.
                if (!UserManager.hasPersonalInfo()) {
                    ToastUtils.showToast( "用户登录之后才能绑定手机号码");
                } else {
                    GetPersonalInfoRequest.PersonalInfoEntity info = UserManager.getPersonalInfo();
                    info.setPhone(phoneNum);
                    UserManager.setPersonalInfo(info);
                    // Posts the Integer 12 on the default EventBus for subscribers elsewhere in
                    // the app.
                    EventBus.getDefault().post(12);
                    hideLoading();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int fromProtocol, int errCode, String errDescription) {
                hideLoading();
                ToastUtils.showToast(errDescription);
                LogUtils.debug("xu", "errDescription:" + errDescription);
            }
        });

        request.submit();

    }


    @Override
    protected void onDestroy() {
        // The null token removes every pending countdown message, so no tick touches the button
        // after the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
