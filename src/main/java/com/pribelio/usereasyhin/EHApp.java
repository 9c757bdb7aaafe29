/*
 * Application object that runs the app's startup once per process. It selects the server host,
 * turns off logging and records screen metrics. It then initializes the thread, image-loading,
 * user, sharing, messaging and hotfix libraries, installs a crash handler and caches the version
 * name. Several values live in static fields (density, versionName, bindedAccounts and the
 * inherited screenWidth and screenHeight), so other code can read them without a context. It also
 * supplies the push device token, the login token and a lazily built Volley request queue.
 */
package com.pribelio.usereasyhin;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribelio.common.protocol.TransactionProcessor;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.hx.HXMessageChecker;
import com.pribelio.usereasyhin.hx.helper.provider.HXHelperProvider;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.CrashHandler;
import com.pribelio.usereasyhin.utils.ServerEnvironment;
import com.taobao.hotfix.HotFixManager;
import com.tencent.android.tpush.XGPushConfig;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class EHApp extends BasePribeLioApp {
    public String token;
    /**
     * Messaging helper created with the instance; it is initialized in onCreate, after UserManager
     * and ShareSDK, with the application as context.
     */
    public HXHelperProvider imHelper = new HXMessageChecker();
    public static List<BindedAccountEntity> bindedAccounts;
    private RequestQueue requestQueue;
    public static String versionName;
    public static float density;

    @Override
    public void onCreate() {
        super.onCreate();

        // The environment has to be initialized before its host is read and handed to
        // TransactionProcessor.
        ServerEnvironment.init();
        TransactionProcessor.setHost(ServerEnvironment.getConnHost());

        com.apkfuns.logutils.LogUtils.configAllowLog = false;//不输出日志
        QueryBuilder.LOG_SQL = false;//不输出日志
        QueryBuilder.LOG_VALUES = false;//不输出日志

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        // These store the screen size in pixels. BottomDialog2 sizes itself from screenWidth.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Created only while still null, so a list already held in the static field is kept.
        if (bindedAccounts == null)
            bindedAccounts = new ArrayList<>();

        ThreadUtils.init();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        UserManager.init();
        ShareSDK.initSDK(this);
        imHelper.init(this);
        initHotFix();

        CrashHandler.getInstance().install();

        versionName = getVersionName();
    }

    private void initHotFix() {
        // 初始化热更新
        HotFixManager.getInstance()
                .setContext(this)
                .setAppVersion(Tools.getAppVersionABC(this))
                .setAppId("YOUR_HOTFIX_APP_ID")
                .setAesKey(null)
                .setSupportHotpatch(true)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new com.taobao.hotfix.PatchLoadStatusListener() {
                    @Override
                    public void onload(int mode, int code, String info, int handlePatchVersion) {
                        // Patch load status codes: 1 logs success; 12 logs that the new patch
                        // needs a restart; 13 calls cleanPatches(false) and then logs an engine
                        // load error. Any other code is ignored.
                        if (code == 1) {
                            com.apkfuns.logutils.LogUtils.e("补丁加载成功");
                        } else if (code == 12) {
                            //表示新补丁生效需要重启. 业务方可自行实现逻辑, 提示用户或者强制重启, 建议: 用户可以监听进入后台事件, 然后应用自杀
                            com.apkfuns.logutils.LogUtils.e("新补丁生效需要重启. 业务方可自行实现逻辑, 提示用户或者强制重启, 建议: 用户可以监听进入后台事件, 然后应用自杀");
                        } else if (code == 13) {
                            HotFixManager.getInstance().cleanPatches(false);
                            com.apkfuns.logutils.LogUtils.e("内部引擎加载异常");
                        }
                    }
                }).initialize();
    }

    public static EHApp getInstance() {
        return (EHApp) BasePribeLioApp.getInstance();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so the secondary dex files are loaded before
        // onCreate uses any class they contain.
        MultiDex.install(this);
    }

    @Override
    public String getDeviceToken() {
        // Falls back to the XG push token when the base class returns null or an empty string.
        String token = super.getDeviceToken();
        if (TextUtils.isEmpty(token)) {
            token = XGPushConfig.getToken(this);
        }
        return token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Built with ApiRequest.newRequestQueue on the first call and reused on every later call.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = ApiRequest.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Returns an empty string instead of throwing when the package info cannot be read.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
