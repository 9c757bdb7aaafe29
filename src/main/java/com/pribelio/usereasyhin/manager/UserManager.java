/*
 * Holds the signed-in user's personal info in one in-memory instance, mirrored to shared
 * preferences as JSON under personal_info, and drives the login and logout sequences around it.
 * Login data flows from refreshUserData through the personal-info request to setPersonalInfo, then
 * on to the baby-list request and the chat-account credentials, and failures are reported as
 * TabParams events of type 9. Logout cancels notifications, stops the message service and calls
 * the server. Whether that call succeeds or fails, it then clears local state, logs out of the web
 * session and moves to the login guide. Other helpers check account state, save edited info to the
 * server and format the pregnancy week.
 */
package com.pribelio.usereasyhin.manager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.protocol.LogoutRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.SaveUserInfoRequest;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.DateUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.FileUtil;
import com.pribelio.common.utils.SerializeUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.activity.AccountCheckActivity;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.LoginGuideActivity;
import com.pribelio.usereasyhin.activity.SetPasswordActivity;
import com.pribelio.usereasyhin.activity.ValidatePhoneActivity;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.event.TabParams;
import com.pribelio.usereasyhin.hx.helper.provider.HXHelperProvider;
import com.pribelio.usereasyhin.request.BabyListRequest;
import com.pribelio.usereasyhin.request.MainIdRequest;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.service.UserAutoLoginService;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UserConfigHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Single instance behind static methods. Everything except logout calls getInstance() without a
 * null check, so init() must run before any of them.
 */
public class UserManager {
    /**
     * Null until the async load finds saved JSON or a server fetch succeeds, and set back to null
     * by clearUserInfo. It is written both from the load runnable and from request callbacks.
     */
    private GetPersonalInfoRequest.PersonalInfoEntity personalInfo;

    private static UserManager instance;

    /**
     * Shared by the personal-info and baby-list requests. It turns any failure into a TabParams
     * event of type 9 carrying the server's errorCode and message.
     */
    private Request.FailResponseListener failureListener = new Request.FailResponseListener() {
        @Override
        public void onFailure(int requestCode, int type, int errorCode, String message) {
            TabParams event = new TabParams();
            event.type = 9;
            event.subType = errorCode;
            event.text = message;
            EventBus.getDefault().post(event);
        }
    };

    private UserManager() {
        // load user info
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                loadPersonalInfo();
            }
        });
    }

    private void loadPersonalInfo() {
        try {
            String json = SharePreferenceUtil.getString(EHApp.getInstance(), "personal_info");
            // An empty or missing saved string leaves the field null; a parse error is printed and
            // also leaves it null.
            if (EHUtils.isNotEmpty(json)) {
                personalInfo = JsonUtils.fromJson(json, GetPersonalInfoRequest.PersonalInfoEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init() {
        // Each call builds a new instance and starts a fresh load, discarding the previous
        // instance's in-memory info.
        instance = new UserManager();
    }

    private static UserManager getInstance() {
        return instance;
    }

    public static boolean hasPersonalInfo() {
        return getInstance().personalInfo != null;
    }

    public static GetPersonalInfoRequest.PersonalInfoEntity getPersonalInfo() {
        return getInstance().personalInfo;
    }

    /**
     * Assigns the field, persists it under the same "personal_info" key that loadPersonalInfo
     * reads at startup, then posts the update event.
     */
    public static void setPersonalInfo(GetPersonalInfoRequest.PersonalInfoEntity info) {
        getInstance().personalInfo = info;

        savePersonalInfo();

        postUserInfoUpdated();
    }

    private static void savePersonalInfo() {
        try {
            // Serializes whatever the field holds at this moment. A failure is printed and the
            // stored JSON is left as it was.
            String json = JsonUtils.toJson(getInstance().personalInfo);
            SharePreferenceUtil.putString(EHApp.getInstance(), "personal_info", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void postUserInfoUpdated() {
        EventBus.getDefault().post(10);
    }

    public static void clearUserInfo() {
        // Clears the in-memory info, the consult state, the current conversation and the
        // serialized "personal" file. The personal_info preference is not removed here;
        // clearLocalData calls clearAllWithOutUserId before this method.
        getInstance().personalInfo = null;
        ConsultStateNotifier.consultState = 0;
        ConversationManager.clearCurrent();
        try {
            FileUtil.deleteFile(SerializeUtils.getSerializeFile("personal"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startAutoLogin() {
        Intent intent = new Intent(EHApp.getInstance(), UserAutoLoginService.class);
        EHApp.getInstance().startService(intent);
    }

    public static void refreshUserData(final String userId) {
        // Starts the login data chain and needs init() to have run. Each later step runs only
        // after the previous request succeeds.
        getInstance().loadUserData(userId);
    }

    private void loadUserData(final String userId) {
        // get personnal info
        GetPersonalInfoRequest request = new GetPersonalInfoRequest(EHApp.getInstance());
        request.registerListener(52, new Request.SuccessResponseListener<GetPersonalInfoRequest.PersonalInfoEntity>() {
            @Override
            public void onSuccess(int requestCode, GetPersonalInfoRequest.PersonalInfoEntity response) {
                handleSuccess(requestCode, response);
            }

            private void handleSuccess(int requestCode, GetPersonalInfoRequest.PersonalInfoEntity entity) {
                // store user uin first
                ReportManager.getPageReporter().recordLogin(entity.getUin());
                UserManager.setPersonalInfo(entity);
                loadBabyList(userId);
                loginHuanxin(entity.getPhone());
            }
        }, failureListener);
        request.setUserId(userId);
        request.submit();
    }

    private void loginHuanxin(String phone) {
        try {
            // Any existing chat session is logged out first. Each block has its own catch, so a
            // failed logout still lets the phone-based username and the fixed password string be
            // set.
            EMChatManager.getInstance().logout();
            HXHelperProvider.getInstance().logout((EMCallBack) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            EMChat.getInstance().setUserName(phone);
            EMChat.getInstance().setPassword("HX_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBabyList(String userId) {
        // get baby list
        BabyListRequest request = new BabyListRequest(EHApp.getInstance());
        request.setUserId(userId);
        request.registerListener(53, new Request.SuccessResponseListener<ArrayList<Baby>>() {
            @Override
            public void onSuccess(int requestCode, ArrayList<Baby> response) {
                handleSuccess(requestCode, response);
            }

            private void handleSuccess(int requestCode, ArrayList<Baby> babies) {
                // Babies are replaced before the info is saved again, and the type 8 TabParams
                // event follows. The consult state fetch comes last.
                BabyManager.replaceBabies(babies);
                savePersonalInfo();
                TabParams event = new TabParams();
                event.type = 8;
                EventBus.getDefault().post(event);

                // check consult state
                ConsultStateNotifier.fetchConsultState();
            }
        }, failureListener);
        request.submit();
    }

    public static void savePersonalInfoToServer(
            final GetPersonalInfoRequest.PersonalInfoEntity info,
            Request.SuccessResponseListener<RegisterRequest.CommonResult> successListener,
            Request.FailResponseListener failureListener) {
        // For any client type other than 1, the expected day 0000-00-00 is written into the
        // caller's object before the request is built. The object keeps that value even if the
        // request later fails.
        if (info.getClientType() != 1) {
            info.setExpectedDay("0000-00-00");
        }

        SaveUserInfoRequest request = new SaveUserInfoRequest(EHApp.getInstance());
        request.setCity_id(info.getCityId());
        request.setUserNickName(info.getClientName());
        request.setUserId(info.getUin() + "");
        request.setUserHeadUrl(info.getHeadUrl());
        request.setUserAge(info.getAge());
        request.setDueDate(info.getExpectedDay());
        request.setPhone(info.getPhone());
        request.setClientType(info.getClientType());
        request.setAllergy_desc(info.getAllergy());
        request.setAllergy_state(info.getAllergyState());
        // On success the local copy gets isNeedImproveInfo 1 and is stored through
        // setPersonalInfo, which persists it and posts event 10, before the caller's listener
        // runs; a null successListener is allowed. The failureListener parameter shadows the
        // field, so errors go only to the caller's listener.
        request.registerListener(0, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int requestCode, RegisterRequest.CommonResult response) {
                info.setIsNeedImproveInfo(1);
                setPersonalInfo(info);
                if (successListener != null) {
                    successListener.onSuccess(requestCode, response);
                }
            }
        }, failureListener);
        request.submit();
    }

    public static void checkAccountState(final Activity activity, int userId) {
        MainIdRequest request = new MainIdRequest(activity);
        request.registerListener(
                236,
                new Request.SuccessResponseListener<Integer>() {
                    @Override
                    public void onSuccess(int requestCode, Integer response) {
                        handleSuccess(requestCode, response);
                    }

                    private void handleSuccess(int requestCode, Integer response) {
                        // Response 0 opens the account check screen and 2 always opens phone
                        // validation. Response 1 routes by the local info: a missing phone opens
                        // phone validation, a phone without a password opens password setup, and
                        // having both, or having no local info, does nothing. Any other value does
                        // nothing.
                        switch (response) {
                            case 0:
                                AccountCheckActivity.start(activity);
                                break;
                            case 1:
                                GetPersonalInfoRequest.PersonalInfoEntity personalInfo = UserManager.getPersonalInfo();
                                if (personalInfo != null) {
                                    if (TextUtils.isEmpty(personalInfo.getPhone())) {
                                        ValidatePhoneActivity.start(activity, 152, false);
                                    } else {
                                        if (!personalInfo.isPasswordExists()) {
                                            SetPasswordActivity.start(
                                                    activity,
                                                    personalInfo.getPhone(),
                                                    personalInfo.getClientName(),
                                                    personalInfo.getHeadUrl(),
                                                    259);
                                        }
                                    }
                                }
                                break;
                            case 2:
                                ValidatePhoneActivity.start(activity, 152, false);
                                break;
                        }
                    }
                },
                new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int requestCode, int type, int errorCode, String message) {
                        ToastUtils.showToast(message);
                    }
                });
        request.setUserUin(userId);
        request.submit();
    }

    public static void logout(BaseActivity activity) {
        // Unlike the other entry points, this one checks for a missing instance, so logout before
        // init or with a null activity does nothing.
        if (UserManager.getInstance() != null && activity != null) {
            UserManager.getInstance().cancelAllNotifications(activity);
            activity.stopService(new Intent(activity, NewMsgNotifyReceiverService.class));
            getInstance().logoutFromServer(activity);
        }
    }

    private void cancelAllNotifications(Activity activity) {
        // cancelAll removes all of this app's posted notifications; a null service is skipped.
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void logoutFromServer(final BaseActivity activity) {
        LogoutRequest request = new LogoutRequest(activity);
        request.setUserId(EHApp.getInstance().getLoginUserId());
        // Success and failure both finish the logout on the device, so a failed server call still
        // signs the user out locally.
        request.registerListener(1,
                new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
                    @Override
                    public void onSuccess(int requestCode, RegisterRequest.CommonResult response) {
                        handleSuccess(requestCode, response);
                    }

                    private void handleSuccess(int requestCode, RegisterRequest.CommonResult response) {
                        onLogoutComplete(activity);
                    }
                },
                new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int requestCode, int type, int errorCode, String message) {
                        onLogoutComplete(activity);
                    }
                });
        request.submit();
    }

    private void onLogoutComplete(BaseActivity activity) {
        activity.hideLoading();
        // By the time event 1 is posted, the stored info, chat session and user id are already
        // cleared. The login guide starts before this activity finishes, and popOtherActivity then
        // removes every other screen except the guide.
        clearLocalData(activity);
        logoutWeb(activity);
        EventBus.getDefault().post(1);
        LoginGuideActivity.start(activity);
        activity.finish();
        ActivityManager.getInstance().popOtherActivity(LoginGuideActivity.class);
    }

    public static void clearLocalData(Activity activity) {
        // Wipes session data without any server call. clearAllWithOutUserId keeps the stored user
        // id preference, while the id held by EHApp is blanked separately to an empty string.
        SharePreferenceUtil.clearAllWithOutUserId(activity);
        UserManager.clearUserInfo();
        DatabaseHelper.closeDatabase();
        // hx logout
        EMChatManager.getInstance().logout();
        HXHelperProvider.getInstance().logout((EMCallBack) null);
        EHApp.getInstance().setUserId("");
        UnreadCountManager.resetMessageCounts();
        SharePreferenceUtil.putInt(EHApp.getInstance(), "key_location_city_code", -1);
        PatientPeriodManager.clear();
        UserConfigHolder.clear();
    }

    private void logoutWeb(BaseActivity activity) {
        final String url = ApiUrls.logoutUrl;
        // The web logout is fire-and-forget: the response and any error are only logged. Cookies
        // are removed right after the request is enqueued, not after the response.
        ApiRequest request = new ApiRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    private void handleResponse(String response) {
                        LogUtils.d("response-->" + response);
                    }
                },
                new ApiRequest.ErrorListener() {
                    @Override
                    public void onError(int error) {
                        LogUtils.d("error type-->" + error);
                    }
                });
        EHApp.getInstance().getRequestQueue().add(request);
        clearCookies(activity);
    }

    private void clearCookies(Context context) {
        try {
            // Older Android releases need createInstance before CookieManager is used. If anything
            // throws, the exception is printed and the cookies are not removed.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToLogin(Activity activity) {
        // Starts login with clear-top, then pops every other tracked activity except those of the
        // caller's class.
        LoginActivity.startClearTop(activity);
        ActivityManager.getInstance().popOtherActivity(activity.getClass());
    }

    public static String getPregnancyWeekText() {
        GetPersonalInfoRequest.PersonalInfoEntity info = UserManager.getPersonalInfo();
        String pregnancyWeekText = "";
        // Only client type 1 gets a text. Other types, missing info or a day count of -1 all
        // return an empty string.
        if (info != null && info.getClientType() == 1) {
            int expectedDay = DateUtil.getPregnantDay(info.getExpectedDay(), false);
            if (expectedDay != -1) {
                int day = expectedDay % 7;
                // The day count is split into whole weeks and leftover days. For example, 45 gives
                // 6 weeks and 3 days, shown as week plus day text, while anything under 7 days,
                // such as 5, shows only the day count.
                if (expectedDay / 7 == 0) {
                    pregnancyWeekText = "孕" + day + "天";
                } else {
                    pregnancyWeekText = "孕" + expectedDay / 7 + "周+" + day + "天";
                }
            }
        }
        return pregnancyWeekText;
    }
}
