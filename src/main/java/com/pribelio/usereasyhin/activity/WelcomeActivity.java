/*
 * Runs the splash screen and routes the user onward. onCreate picks a currently active splash
 * entry from cached JSON, then either sends a session flagged as logged in to the login guide, or
 * runs first-run, deep-link, network and version checks that lead to the guide pager or a delayed
 * skipRunnable. enterNextPage chooses password setup, phone validation or loadPatientHistory from
 * the stored personal info, and the first two resume through onActivityResult. The history request
 * always ends by posting message 1001, whose handler calls enterHomePage to pick the final screen
 * from the profile and any deep link. backPressed keeps the timer from opening a screen after the
 * user has left.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.entity.BindedAccountListEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.SplashEntity;
import com.pribelio.usereasyhin.manager.RequestQueueManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.AppUpdateDialog;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.AppUpdateChecker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.PushHelper;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper.TimeFormatter;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends VolleyActivity {

    private ImageView backgroundView;

    private List<SplashEntity.Splash> splashList;
    private ImageView skipIcon;

    /**
     * -1 means no deep link; otherwise it is set from the launch URI by UrlRouter and read by
     * enterHomePage and the splash click.
     */
    private int deepLinkType = -1;
    private boolean backPressed;
    /**
     * Static, so onDestroy clears it; it is posted on backgroundView and removed again on a skip
     * or splash click.
     */
    private static Runnable skipRunnable;
    /**
     * Splash display time in milliseconds; stays 3000 unless the chosen splash supplies its own
     * validTime in seconds.
     */
    private int delayMillis = 3000;
    private int splashIndex = 0;
    /**
     * Bound to the looper of the thread that constructs the activity, so message 1001 from the
     * network callbacks runs enterHomePage there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1001:
                    enterHomePage();
                    break;
                default:
                    break;
            }
        }
    };
    List<BindedAccountEntity> bindedAccounts;
    private boolean hasHistory = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // A launch that only brings an existing task forward finishes at once, so no second splash
        // flow starts.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            finish();
            return;
        }

        inflateContent(R.layout.activity_welcome_new, false);
        com.b.a.b.c(false);
        com.b.a.b.b(false);
        com.b.a.b.a(true);

        PushHelper.initPush(EHApp.getInstance());
        PushHelper.registerPush(EHApp.getInstance());

        skipRunnable = new Runnable() {
            @Override
            public void run() {
                enterNextPage();
            }
        };

        backgroundView = (ImageView) findViewById(R.id.img_background);
        skipIcon = (ImageView) findViewById(R.id.skip_icon);


        // Runs before the login branch, so the splash image is set up even when the activity
        // finishes right after.
        loadSplashData();

        // A session flagged as logged in has the flag cleared and goes to the login guide;
        // otherwise the first-run, deep-link and network checks run.
        if (EHApp.getInstance().isLoggedIn()) {
            enterLoginGuide();
            finish();
        } else {
            checkLoginAndNetwork();
        }
    }

    private void loadSplashData() {
        boolean isAdded = false;
        String jsonSplash = SharePreferenceUtil.getString(this, "key_splash_data");
        // With nothing cached, the default image is shown and the skip icon is hidden.
        if (!TextUtils.isEmpty(jsonSplash)) {
            HttpDataPackage<SplashEntity> dataPackage = JsonUtils.fromJson(jsonSplash,
                    new TypeToken<HttpDataPackage<SplashEntity>>() {
                    });
            SplashEntity bean = dataPackage.getResult();
            if(null != bean) {
                splashList = bean.getHomepage();
                if(null != splashList) {
                    long currentTime = System.currentTimeMillis();
                    for(int i = 0; i < splashList.size(); i++) {
                        SplashEntity.Splash splash = splashList.get(i);
                        // The first entry with an image whose begin-to-end window contains the
                        // current time wins; e.g. begin 09:00, end 18:00 and now 12:00 selects it,
                        // and the loop stops there.
                        if(null != splash && EHUtils.isNotEmpty(splash.getImg())) {
                            long begin = TimeFormatter.parseTime(splash.getBeginTime(), "yyyy-MM-dd HH:mm:ss");
                            long end = TimeFormatter.parseTime(splash.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                            if(begin <= currentTime && end >= currentTime) {
                                splashIndex = i;
                                ImageLoader.loadCroppedSplash(backgroundView, splash.getImg());
                                if(!TextUtils.isEmpty(splash.getValidTime())) {
                                    // validTime is in seconds: "5" gives delayMillis 5000.
                                    delayMillis = Integer.valueOf(splash.getValidTime()) * 1000;
                                }
                                skipIcon.setVisibility(View.VISIBLE);
                                // Click listeners are attached only when a splash entry is shown,
                                // so the default image never reacts to taps.
                                skipIcon.setOnClickListener(this);
                                backgroundView.setOnClickListener(this);
                                isAdded = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if(!isAdded) {
            skipIcon.setVisibility(View.GONE);
            ImageLoader.loadCroppedResource(backgroundView, R.mipmap.splash);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.skip_icon) {
            // Cancels the pending timer before moving on, so enterNextPage does not run a second
            // time.
            backgroundView.removeCallbacks(skipRunnable);
            enterNextPage();
        } else if(v.getId() == R.id.img_background) {
            onSplashClicked();
        }
    }

    private void onSplashClicked() {
        GetPersonalInfoRequest.PersonalInfoEntity person = UserManager.getPersonalInfo();
        // The splash link opens only for a user with a phone number, a getIsNeedImproveInfo other
        // than 2, and a splashIndex inside splashList; otherwise the tap does nothing and the
        // timer keeps running.
        if(null != person && !TextUtils.isEmpty(person.getPhone())
                && person.getIsNeedImproveInfo() != 2
                && ValidationUtils.isValidIndex(splashList, splashIndex)) {
            backgroundView.removeCallbacks(skipRunnable);
            SplashWebViewActivity.start(WelcomeActivity.this, "加载中……", splashList.get(splashIndex).getUrl(), deepLinkType);
            finish();
        }
    }

    private void checkLoginAndNetwork() {
        // The flag defaults to true, so the first run clears local user data once and then stores
        // false.
        boolean needReLogin = SharePreferenceUtil.getBoolean(this, "key_is_reload_login", true);
        if (needReLogin) {
            SharePreferenceUtil.putBoolean(this, "key_is_reload_login", false);
            UserManager.clearLocalData(this);
        }
        Uri data = getIntent().getData();
        if (null != data) {
            deepLinkType = UrlRouter.getPageIndex(data.toString());
        }
        // Without a network the version check is skipped and the flow goes straight to the guide
        // or the timer.
        if (NetUtils.checkNetWork(getApplicationContext())) {
            checkAppVersion();
        } else {
            showGuideOrDelay();
        }
    }

    private void checkAppVersion() {
        AppUpdateChecker.checkAppUpdate(new AppUpdateDialog.OnCancelListener() {
            @Override
            public void onCancel(int id) {
                // Only these two ids lead anywhere: 110111 continues the normal flow, and 110110
                // shows a forced-update message and kills the process; any other id leaves the
                // splash where it is.
                if (id == 110111) {
                    showGuideOrDelay();
                } else if (id == 110110) {
                    ToastUtils.showToast("本次升级为重大版本更新，需升级后才能使用!");
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    private void enterLoginGuide() {
        ((BasePribeLioApp) getApplication()).setLoggedIn(false);
        LoginGuideActivity.start(this);
    }


    private void showGuideOrDelay() {
        String appVersion = Tools.getAppVersionABC(this);
        // On this one version the guide-shown flag is reset once, guarded by its own flag, so the
        // guide pager appears again.
        if ("5.7.0".equals(appVersion)) {
            boolean needClear = SharePreferenceUtil.getBoolean(this, "key_is_need_clear_first_install", true);
            if (needClear) {
                SharePreferenceUtil.putBoolean(this, "key_has_show_guide_page", false);
                SharePreferenceUtil.putBoolean(this, "key_is_need_clear_first_install", false);
            }

        }
        boolean hasShow = SharePreferenceUtil.getBoolean(this, "key_has_show_guide_page", false);
        // The guide pager replaces this screen until it has been shown; after that the timer runs
        // enterNextPage once delayMillis has passed.
        if (!hasShow) {
            Intent intent = new Intent(this, WelcomePagerActivity.class);
            startActivity(intent);
            finish();
        } else {
            backgroundView.postDelayed(skipRunnable, delayMillis);
        }
    }


    private void enterNextPage() {
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        if (personalInfo == null) {
            // The backPressed checks keep a firing timer from opening another screen after the
            // user has backed out.
            if (!backPressed) {
                LoginGuideActivity.start(this);
                finish();
            }
        } else {
            if (!backPressed) {
                int mainPhysicalId = personalInfo.getMainPhysicalId();
                // 0 goes straight to history, 1 needs a password set first (request 273), and any
                // other value requires phone validation (request 149); both requests resume in
                // onActivityResult.
                if (mainPhysicalId == 0) {
                    loadPatientHistory();
                } else {
                    if (mainPhysicalId == 1) {
                        if (!personalInfo.isPasswordExists()) {
                            //设置密码
                            SetPasswordActivity.start(this, personalInfo.getPhone(), personalInfo.getClientName(),
                                    personalInfo.getHeadUrl(), 273);
                        } else {
                            loadPatientHistory();
                        }
                    } else {
                        //验证手机号
                        ValidatePhoneActivity.start(this, 149, true);
                    }
                }
            }
        }
    }

    private void loadPatientHistory() {
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        String userPhone = personalInfo != null ? personalInfo.getPhone() : "";
        Map<String, String> params = new HashMap<>();
        // The session key is encoded before being joined into the query string with the phone,
        // which is empty when no profile exists.
        params.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        params.put("phone", userPhone);
        String urlApi = ServerEnvironment.getApiHost() + "p/app_client/clinic_doctor_details/getPatientInfoByPhone";
        String url = urlApi + "?" + HttpUtils.joinParams(params);
        ApiRequest apiRequest = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.debug("dev", "resonse:" + s);
                HttpDataPackage<BindedAccountListEntity> dataPackage =
                        JsonUtils.fromJson(s,
                                new TypeToken<HttpDataPackage<BindedAccountListEntity>>() {
                                });
                // The list is stored, both in this activity and in the app-wide static, only when
                // the response parses and its error code is 0; a non-zero code still goes on to
                // the home page with no accounts.
                if (dataPackage != null) {
                    if (dataPackage.getResult() != null) {
                        if (dataPackage.getResult().getErrCode() == 0) {
                            bindedAccounts = dataPackage.getResult().getList();
                            EHApp.bindedAccounts = dataPackage.getResult().getList();
                            hasHistory = true;
                            LogUtils.debug("dev", "获取his数据" + (bindedAccounts != null ? bindedAccounts.size() : 0));
                        }
                    }
                }
                // Routed through the handler, so onDestroy can drop it if it is still pending.
                handler.sendEmptyMessage(1001);
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int error) {
                // Errors also end in message 1001, so the user reaches the home page even when the
                // history failed to load.
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(error));
                hasHistory = false;
                handler.sendEmptyMessage(1001);
            }
        });
        RequestQueueManager.getInstance().getRequestQueue().add(apiRequest);

    }

    private void enterHomePage() {
        GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
        if (personalInfo != null) {
            int isNeedImproveInfo = personalInfo.getIsNeedImproveInfo();
            // When getIsNeedImproveInfo is 2, the user goes to BabyHisDataActivity if the history
            // returned accounts, and to UserRecognitionActivity otherwise.
            if (isNeedImproveInfo == 2) {
                if (bindedAccounts != null && bindedAccounts.size() > 0) {
                    BabyHisDataActivity.start(WelcomeActivity.this, true);
                } else {
                    UserRecognitionActivity.start(this, false);
                }
            } else {
                if (deepLinkType != -1) {
                    int pageIndex = 0;
                    int subIndex = -1;
                    // Deep link type 1 opens tab 2; type 2 opens tab 4 with sub-tab 2; any other
                    // type falls back to tab 0 with sub-index -1.
                    switch (deepLinkType) {
                        case 1:
                            pageIndex = 2;
                            break;
                        case 2:
                            pageIndex = 4;
                            subIndex = 2;
                            break;
                    }

                    HomePageActivity.startWithTab(this, pageIndex, subIndex);
                } else {
                    HomePageActivity.start(this);
                }
            }

            // Reached only with a profile; with none, the activity stays open.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // enterNextPage reads this, so a timer that fires later launches nothing.
        backPressed = true;
    }

    /**
     * An Integer event of 3 resumes the flow at the guide-or-timer step.
     */
    public void onEventMainThread(Integer flag) {
        if (flag.intValue() == 3) {
            showGuideOrDelay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Password setup (273) goes on to the history only on RESULT_OK; phone validation (149)
        // accepts RESULT_OK or 150; any other result finishes the splash.
        if (requestCode == 273) {
            if (resultCode == RESULT_OK) {
                loadPatientHistory();
            } else {
                finish();
            }
        } else if (149 == requestCode) {
            if (150 == resultCode || RESULT_OK == resultCode) {
                loadPatientHistory();
            } else {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any pending 1001 message, so enterHomePage cannot run on a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        // Clearing the static runnable releases the reference it holds to this activity as an
        // anonymous inner class.
        if(skipRunnable != null && backgroundView != null) skipRunnable = null;
    }

}
