/*
 * Two checks on the app's runtime state: whether the calling thread is the main thread, and
 * whether a process of this package is running with foreground importance.
 */
package com.pribelio.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import java.util.List;

public class AppUtils {

    public static boolean isMainThread() {
        // Compares the calling thread's Looper with the main one. A thread that never prepared a
        // Looper gets null here and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True when a process of this package runs with foreground importance.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process counts only if its name equals the package name. A process of this app
            // running under any other name is never counted. A missing service or a null process
            // list also gives false.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
