// Stand-in for the apkfuns LogUtils class under its obfuscated name a_2 (not served by any registry).
package com.apkfuns.logutils;

import android.util.Log;

/**
 * The same logging as {@link LogUtils} under the obfuscated names the code calls: b = debug,
 * c = info, d = warn, e = error. {@code a} switches all output of both classes on or off.
 */
public final class a_2 {

    public static boolean a = true;

    private a_2() {
    }

    public static void b(Object object) {
        LogUtils.log(Log.DEBUG, object);
    }

    public static void c(Object object) {
        LogUtils.log(Log.INFO, object);
    }

    public static void c(String msg, Object... args) {
        LogUtils.log(Log.INFO, LogUtils.format(msg, args));
    }

    public static void d(Object object) {
        LogUtils.log(Log.WARN, object);
    }

    public static void e(Object object) {
        LogUtils.log(Log.ERROR, object);
    }

    public static void e(String msg, Object... args) {
        LogUtils.log(Log.ERROR, LogUtils.format(msg, args));
    }
}
