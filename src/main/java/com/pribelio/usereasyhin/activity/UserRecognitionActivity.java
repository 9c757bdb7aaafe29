/*
 * Lets the user choose a current state and either opens a follow-up screen or sends a client type
 * to the server. Picking pregnancy opens InputExpectedDayActivity. Picking "have baby" opens
 * AddFirstBabyActivity when no baby is stored, and otherwise sends client type 2. Picking
 * preparing for pregnancy sends client type 3. Two flags, read from the intent in onCreate before
 * any click can happen, decide whether the home page opens after a successful update and whether
 * RESULT_OK goes back to the caller. When the page is destroyed and neither the home page nor the
 * login page is alive, the login page is opened.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.List;

/**
 * 用户识别界面
 */
public class UserRecognitionActivity extends BaseActivity {

    /**
     * Read from the "isFromUserInfo" extra. When true, a successful update finishes without
     * opening the home page. It is also passed on to the expected-day and first-baby screens.
     */
    private boolean fromUserInfo;
    /**
     * Read from the "isFromDeleteLastBaby" extra. When true, the have-baby choice is hidden, and
     * finishing after an update or after event 10 or 19 reports RESULT_OK to the caller.
     */
    private boolean fromDeleteLastBaby;

    /***
     * activity跳转入口
     *
     * @param fromUserInfo 是否是从个人中心修改个人信息跳转过来
     */
    public static void start(Activity activity, boolean fromUserInfo) {
        Intent intent = new Intent(activity, UserRecognitionActivity.class);
        intent.putExtra("isFromUserInfo", fromUserInfo);
        activity.startActivity(intent);
    }

    /**
     * Adds the delete-last-baby flag and launches for a result, so the caller's onActivityResult
     * receives requestCode and, when that flag is set, RESULT_OK.
     */
    public static void startForResult(Activity activity, boolean fromUserInfo, boolean isFromDeleteLastBaby, int requestCode) {
        Intent intent = new Intent(activity, UserRecognitionActivity.class);
        intent.putExtra("isFromUserInfo", fromUserInfo);
        intent.putExtra("isFromDeleteLastBaby", isFromDeleteLastBaby);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recognition);
        // Must run before the visibility check below, because that check reads fromDeleteLastBaby.
        readIntentFlags();
        findViewById(R.id.layout_pregnancy).setOnClickListener(this);
        findViewById(R.id.layout_have_baby).setOnClickListener(this);
        findViewById(R.id.layout_prep_pregnancy).setOnClickListener(this);
        if (fromDeleteLastBaby) {
            findViewById(R.id.layout_have_baby).setVisibility(View.GONE);
        }
    }

    /**
     * 读入意图中的标记
     */
    private void readIntentFlags() {
        fromUserInfo = getIntent().getBooleanExtra("isFromUserInfo", false);
        fromDeleteLastBaby = getIntent().getBooleanExtra("isFromDeleteLastBaby", false);
    }

    @Override
    protected void initTitleBar(ImageView leftImage, TextView centerText, Button rightButton, ImageView rightImage) {
        super.initTitleBar(leftImage, centerText, rightButton, rightImage);
        centerText.setText("请选择您现在的状态");
        leftImage.setVisibility(View.VISIBLE);
    }

    /**
     * 处理单击事件
     */
    @Override
    protected void handleClick(View view) {
        super.handleClick(view);
        switch (view.getId()) {
            case R.id.layout_pregnancy:
                InputExpectedDayActivity.start(this, fromUserInfo);
                break;
            case R.id.layout_have_baby:
                handleHaveBaby();
                break;
            case R.id.layout_prep_pregnancy:
                updateClientType(3);
                break;
        }
    }

    /**
     * 处理有宝宝的情况
     */
    private void handleHaveBaby() {
        // A null list and an empty list both count as no baby, so the user is sent to add one
        // instead of being marked as client type 2.
        List<Baby> babies = BabyManager.getBabies();
        if (babies == null || babies.size() == 0) {
            AddFirstBabyActivity.start(this, fromUserInfo);
        } else {
            updateClientType(2);
        }
    }

    /**
     * 将clientType更新到服务器
     */
    private void updateClientType(int clientType) {
        // The loading indicator shown here is hidden by both the success callback and the failure
        // callback.
        showLoading();
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        personalInfo.setClientType(clientType);
        UserManager.savePersonalInfoToServer(personalInfo, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int scope, RegisterRequest.CommonResult result) {
                hideLoading();
                ToastUtils.showToast("修改成功!");
                // When opened from the personal info screen, the user goes back there instead of
                // to the home page.
                if (!fromUserInfo) {
                    HomePageActivity.start(UserRecognitionActivity.this);
                }
                // The result must be set before finish() for the caller to receive it.
                if (fromDeleteLastBaby) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int commend, int ret, int code, String msg) {
                ToastUtils.showToast(msg);
                hideLoading();
            }
        });
    }

    /**
     * 收到标记10或19时结束本页面
     */
    public void onEventMainThread(Integer flag) {
        // Any flag value other than 10 or 19 is ignored. Both of those values finish the page in
        // the same way as a successful update, but without opening the home page.
        switch (flag) {
            case 10:
            case 19:
                if (fromDeleteLastBaby) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //如果首页和登录页都不存在,则跳转至登录页面
        ActivityManager activityManager = ActivityManager.getInstance();
        // Runs on every destroy, so the app is never left with neither the home page nor the login
        // page alive.
        if (!activityManager.hasActivity(HomePageActivity.class)
                && !activityManager.hasActivity(LoginActivity.class)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        super.onDestroy();
    }
}
