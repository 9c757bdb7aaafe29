/*
 * Lets a user who signed up by phone choose a login password while showing their name and avatar,
 * and returns RESULT_OK to the caller once the server accepts it. Phone, name and avatar arrive as
 * extras from start, which launches for a result, and they are kept in the saved state. A text
 * watcher enables submit only at 6 or more characters, and submitPassword checks the same rules
 * again before sending a phone registration request with the phone and password. A user who
 * already has an account can go back to the login screen instead.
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

import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.request.PhoneRegisterRequest;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 设置密码界面
 */
public class SetPasswordActivity extends BaseActivity {
    private ImageView backButton;
    private Button hasAccountButton;
    private Button submitButton;
    private CircleImageView avatarView;
    private TextView nameView;
    private EditText passwordEdit;

    private String phone;

    private String name;
    private String avatarUrl;

    /**
     * The caller receives the result under requestCode, and only a successful submit sets
     * RESULT_OK.
     */
    public static void start(Activity context, String phone, String name, String avatar, int requestCode) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("key_phone", phone);
        intent.putExtra("key_name", name);
        intent.putExtra("key_avatar", avatar);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("key_phone");
            name = savedInstanceState.getString("key_name");
            avatarUrl = savedInstanceState.getString("key_avatar");
        } else {
            phone = getIntent().getStringExtra("key_phone");
            name = getIntent().getStringExtra("key_name");
            avatarUrl = getIntent().getStringExtra("key_avatar");
        }
        // Views must be found before listeners are attached and data is bound, since both steps
        // use the fields that initViews fills.
        initViews();
        bindListeners();
        bindData();
    }

    private void bindData() {
        nameView.setText(name);
        ImageLoader.loadImage(avatarView, avatarUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_phone", phone);
        outState.putString("key_name", name);
        outState.putString("key_avatar", avatarUrl);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        hasAccountButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 监听Password输入进度,确定密码按钮是否需要置灰
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing five characters keeps submit disabled. The sixth character
                // enables it, and deleting back to five disables it again.
                if (s != null) {
                    submitButton.setEnabled(s.length() >= 6);
                }
            }
        });
    }


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        hasAccountButton = (Button) findViewById(R.id.has_account_btn);
        submitButton = (Button) findViewById(R.id.btn_submit);
        avatarView = (CircleImageView) findViewById(R.id.img_mom_avatar);
        nameView = (TextView) findViewById(R.id.text_mom_name);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.has_account_btn:
                // Removes the existing login screen from the activity manager, then starts login
                // again through startClearTop.
                ActivityManager.getInstance().popActivity(LoginActivity.class);
                LoginActivity.startClearTop(this);
                break;
            case R.id.btn_submit:
                submitPassword();
                break;
        }
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleTextView, Button rightButton, ImageView rightIcon) {
        // Does not call super. The whole title bar is hidden, and the layout's own iv_back button
        // handles going back.
        titleBar.setVisibility(View.GONE);
    }

    /**
     * 提交密码
     */
    private void submitPassword() {
        String passwordStr = passwordEdit.getText().toString();
        // Repeats the watcher's length rule so that a short password shows a reason instead of
        // sending a request. Empty text gives the not-empty message, and 1 to 5 characters give
        // the at-least-6 message.
        if (TextUtils.isEmpty(passwordStr)) {
            ToastUtils.showToast("登录密码不能为空");
        } else if (passwordStr.length() < 6) {
            ToastUtils.showToast("登录密码不能少于6位");
        } else {
            // Loading stays visible until one of the listeners below hides it.
            showLoading();
            PhoneRegisterRequest registerRequest = new PhoneRegisterRequest(this, phone, passwordStr);
            registerRequest.registerListener(242, new Request.SuccessResponseListener() {
                @Override
                public void onSuccess(int what, Object result) {
                    handleRegisterSuccess(what, (RegisterRequest.CommonResult) result);
                }

                public void handleRegisterSuccess(int what, RegisterRequest.CommonResult result) {
                    // When a cached profile exists, it is marked as having a password. With no
                    // cached profile, this step is skipped.
                    if (UserManager.getPersonalInfo() != null) {
                        UserManager.getPersonalInfo().setPasswordExists(true);
                    }
                    hideLoading();
                    // RESULT_OK is set before finish so the caller's onActivityResult sees
                    // success.
                    setResult(RESULT_OK);
                    finish();

                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int what, int error, int subError, String failContent) {
                    // On failure the screen stays open with the entered password, and the server's
                    // message is shown.
                    hideLoading();
                    ToastUtils.showToast(failContent);
                }
            });
            registerRequest.submit();



        }
    }
}
