/*
 * Lets a tester pick the server environment: developer, pre-release or a custom host. The three
 * check views act as one choice group through handleClick. initView ticks the one that matches the
 * current ServerEnvironment state and shows the current API host. On submit, applyEnvironment
 * switches the environment, then logs the user out or, when no one is logged in, kills the
 * process.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ServerEnvironment;

public class DebugActivity extends BaseActivity {

    private CheckedTextView developerCheck;

    private CheckedTextView preReleaseCheck;

    private CheckedTextView customCheck;

    private EditText hostEdit;

    public static void start(Activity activity) {

        Intent intent = new Intent(activity, DebugActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        initView();
    }

    private void initView() {

        this.developerCheck = (CheckedTextView) findViewById(R.id.check_developer);
        developerCheck.setOnClickListener(this);
        this.preReleaseCheck = (CheckedTextView) findViewById(R.id.check_pre_release);
        preReleaseCheck.setOnClickListener(this);
        this.customCheck = (CheckedTextView) findViewById(R.id.check_custom);
        customCheck.setOnClickListener(this);

        findViewById(R.id.btn_submit).setOnClickListener(this);

        // Environment 2 with a host that is not the dev host shows as custom, and environment 2
        // with the dev host shows as developer. Any other environment shows as pre-release.
        if (ServerEnvironment.getEnvironment() == 2) {
            if (ServerEnvironment.isNotDevHost()) {
                customCheck.setChecked(true);
            } else {
                developerCheck.setChecked(true);
            }
        } else {
            preReleaseCheck.setChecked(true);
        }

        hostEdit = (EditText) findViewById(R.id.edit_host);
        hostEdit.setText(ServerEnvironment.getApiHost());
    }

    @Override
    protected void initTitleBar(ImageView titleLeftButton, TextView titleCenter, Button rightBtn, ImageView rightBtnRed) {
        super.initTitleBar(titleLeftButton, titleCenter, rightBtn, rightBtnRed);
        titleLeftButton.setVisibility(View.VISIBLE);
        titleCenter.setText("环境设置");
    }

    @Override
    protected void handleClick(View v) {

        super.handleClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                applyEnvironment();
                break;
            // Each case clears the other two views and checks its own, so exactly one stays
            // checked.
            case R.id.check_developer:
                preReleaseCheck.setChecked(false);
                developerCheck.setChecked(true);
                customCheck.setChecked(false);
                break;
            case R.id.check_pre_release:
                developerCheck.setChecked(false);
                customCheck.setChecked(false);
                preReleaseCheck.setChecked(true);
                break;
            case R.id.check_custom:
                developerCheck.setChecked(false);
                preReleaseCheck.setChecked(false);
                customCheck.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the checked choice. When neither custom nor pre-release is checked, the dev
     * environment is used.
     */
    private void applyEnvironment() {

        if (customCheck.isChecked()) {

            String host = hostEdit.getText().toString();
            if (EHUtils.isNotEmpty(host)) {
                // A trailing slash is added when missing, e.g. "abc" becomes "abc/". An empty host
                // shows a toast and returns before anything is switched.
                if(!host.endsWith("/"))host+="/";
                ServerEnvironment.switchApiHost(host);
            } else {
                ToastUtils.showToast("Host地址不能为空");
                return;
            }
        } else if (preReleaseCheck.isChecked()) {
            ServerEnvironment.useBetaEnvironment();
        } else {
            ServerEnvironment.useDevEnvironment();
        }

        // The logout runs on whichever activity ActivityManager reports as current, cast to
        // BaseActivity.
        if (UserManager.hasPersonalInfo()) {
            UserManager.logout((BaseActivity) ActivityManager.getInstance().currentActivity());
        } else {
            Process.killProcess(Process.myPid());
        }

    }

    /**
     * An integer event 1 closes every tracked activity and kills the process, the same end the
     * not-logged-in path reaches directly.
     */
    public void onEventMainThread(Integer what) {
        if (1 == what) {
            ActivityManager.getInstance().popAllActivity();
            Process.killProcess(Process.myPid());
        }
    }

}
