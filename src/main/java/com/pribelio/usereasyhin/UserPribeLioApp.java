/*
 * Sets up the application at startup: it points the transaction layer at its host, turns off
 * library logging, records the display metrics, and initialises threading, sharing and the chat
 * helper. It also holds an app token and falls back to the push service for the device token.
 */
package com.pribelio.usereasyhin;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.sharesdk.framework.ShareSDK;

import com.pribelio.common.protocol.TransactionProcessor;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.hx.HXMessageChecker;
import com.pribelio.usereasyhin.hx.helper.provider.HXHelperProvider;
import com.tencent.android.tpush.XGPushConfig;

import de.greenrobot.dao.query.QueryBuilder;

public class UserPribeLioApp extends BasePribeLioApp {

    public String appToken;

    public static HXHelperProvider chatHelper = new HXMessageChecker();
    public static float density;

    @Override
    public void onCreate() {

        // Set ahead of super.onCreate() so the host is already in place while the base class
        // initialises.
        TransactionProcessor.setHost("conn.service.example");

        super.onCreate();

        com.apkfuns.logutils.LogUtils.configAllowLog = false;
        //GreenDao DEBUG及打印日志 开关
        QueryBuilder.LOG_SQL = QueryBuilder.LOG_VALUES = false;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Density is kept in a static field so it can be read without an application instance.
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        ThreadUtils.init();
        ShareSDK.initSDK(this);
        chatHelper.init(this);
    }

    @Override
    public String getDeviceToken() {
        String token = super.getDeviceToken();
        // When the base class yields a null or empty token, the push service's own token is
        // returned instead.
        if (TextUtils.isEmpty(token))
            return XGPushConfig.getToken(this);
        return token;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
