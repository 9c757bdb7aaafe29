/*
 * Holds which backend the app talks to: an environment number plus the API host. The connection
 * and APM hosts are derived from the environment number. init selects production, while
 * switchApiHost, useBetaEnvironment and useDevEnvironment change both values and save them to
 * shared preferences. State lives in static fields, so the host must be chosen before ApiUrls is
 * first used.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;

/**
 * 服务器环境变量
 */

public class ServerEnvironment {
    //1--生产环境域名 2--开发/自定义环境域名 3--beta域名
    private static int environment;
    /**
     * Null until init or a switch method runs; isNotDevHost and the ApiUrls strings rely on it
     * being set.
     */
    private static String apiHost;
    private static String apmHost;

    /**
     * 初始化，先使用API的生产环境
     */
    public static void init() {
        apiHost = "https://api.medapp.example/";
        environment = 1;
        apmHost = "https://apm.medapp.example/";
    }

    public static int getEnvironment() {
        return environment;
    }

    /**
     * 获取长链接环境域名
     *
     * @return
     */
    public static String getConnHost() {
        // Any environment other than 1 and 3, including 2, maps to the dev connection host.
        return environment == 1 ? "conn.medapp.example" : (environment == 3 ? "beta.conn.medapp.example" : "dev.conn.medapp.example");
    }

    /**
     * 获取API域名
     *
     * @return
     */
    public static String getApiHost() {
        return apiHost;
    }

    /**
     * 获取APM域名
     *
     * @return
     */
    public static String getApmHost() {
        // Derived from environment, so a custom host set through switchApiHost still gets the dev
        // APM host.
        return environment == 1 ? "https://apm.medapp.example/" : (environment == 3 ? "https://beta.apm.medapp.example/" : "https://dev.apm.medapp.example/");
    }

    /**
     * 切换API域名
     *
     * @param apiHost
     */
    public static void switchApiHost(String apiHost) {
        // Null or empty input leaves the current environment unchanged.
        if (EHUtils.isNullOrEmpty(apiHost)) {
            return;
        }
        // Only an exact match with the beta API string selects environment 3. Any other value,
        // including the production host, becomes a custom environment 2.
        if (apiHost.equals("https://beta.api.medapp.example/")) {
            useBetaEnvironment();
        } else {
            useCustomHost(apiHost);
        }
    }

    public static void useBetaEnvironment() {
        ServerEnvironment.environment = 3;
        ServerEnvironment.apiHost = "https://beta.api.medapp.example/";
        saveEnvironment();
    }

    public static void useDevEnvironment() {
        // The dev host is handled as a custom host, environment 2.
        useCustomHost("https://dev.api.medapp.example/");
    }

    private static void useCustomHost(String apiHost) {
        ServerEnvironment.environment = 2;
        ServerEnvironment.apiHost = apiHost;
        saveEnvironment();
    }

    public static boolean isNotDevHost() {
        // Requires apiHost to be set first, since it is dereferenced directly.
        return !apiHost.equals("https://dev.api.medapp.example/");
    }

    private static void saveEnvironment() {
        // Both values are written under fixed keys; nothing in this class reads them back.
        SharePreferenceUtil.putInt(EHApp.getInstance(), "environment", environment);
        SharePreferenceUtil.putString(EHApp.getInstance(), "environment_php_host", apiHost);
    }
}
