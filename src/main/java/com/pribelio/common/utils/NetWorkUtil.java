/*
 * Reads the active connection from ConnectivityManager and reduces it to a yes/no for being
 * connected, a yes/no for a connected wifi link, or one network class number. All three public
 * checks go through getActiveNetwork, so a missing connectivity service and a device with no
 * active network are treated the same. The no-argument getNetworkType resolves through the
 * application instance instead of a caller's context.
 */
package com.pribelio.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.pribelio.common.ui.BasePribeLioApp;

/**
 * Network state. The type numbers follow the report's network status: 0 unknown, 1 no network,
 * 2 2G, 3 3G, 4 4G, 5 wifi.
 */
public class NetWorkUtil {

    private static final int NETWORK_UNKNOWN = 0;
    private static final int NETWORK_NONE = 1;
    private static final int NETWORK_2G = 2;
    private static final int NETWORK_3G = 3;
    private static final int NETWORK_4G = 4;
    private static final int NETWORK_WIFI = 5;

    /**
     * Returns null both when the service is unavailable and when there is no active network, so
     * each caller needs only one null check.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean IsNetWorkEnable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetworkType() {
        return getNetworkType(BasePribeLioApp.getInstance());
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting counts as no network, not as unknown.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected transport that is neither wifi nor mobile, such as ethernet or bluetooth,
        // is reported as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_UNKNOWN;
        }
        // Mobile subtypes are grouped by generation: HSPA+ (NETWORK_TYPE_HSPAP) gives 3, LTE gives
        // 4, and any subtype not listed here gives 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_UNKNOWN;
        }
    }
}
