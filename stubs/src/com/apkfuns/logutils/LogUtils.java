// Stand-in for the apkfuns LogUtils logging library (not served by any registry); writes to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static logging calls. The tag is the simple name of the calling class; output is dropped while
 * {@link #configAllowLog} is false.
 */
public final class LogUtils {

    public static boolean configAllowLog = true;

    private LogUtils() {
    }

    public static void v(Object object) {
        log(Log.VERBOSE, object);
    }

    public static void v(String msg, Object... args) {
        log(Log.VERBOSE, format(msg, args));
    }

    public static void d(Object object) {
        log(Log.DEBUG, object);
    }

    public static void d(String msg, Object... args) {
        log(Log.DEBUG, format(msg, args));
    }

    public static void i(Object object) {
        log(Log.INFO, object);
    }

    public static void i(String msg, Object... args) {
        log(Log.INFO, format(msg, args));
    }

    public static void w(Object object) {
        log(Log.WARN, object);
    }

    public static void w(String msg, Object... args) {
        log(Log.WARN, format(msg, args));
    }

    public static void e(Object object) {
        log(Log.ERROR, object);
    }

    public static void e(String msg, Object... args) {
        log(Log.ERROR, format(msg, args));
    }

    public static void wtf(Object object) {
        log(Log.ASSERT, object);
    }

    public static void wtf(String msg, Object... args) {
        log(Log.ASSERT, format(msg, args));
    }

    /** Logs a JSON object or array indented; other text is logged as it is. */
    public static void json(String json) {
        String text = json;
        if (json != null) {
            String trimmed = json.trim();
            try {
                if (trimmed.startsWith("{")) {
                    text = new JSONObject(trimmed).toString(4);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(4);
                }
            } catch (JSONException e) {
                text = json;
            }
        }
        log(Log.DEBUG, text);
    }

    static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return msg;
        }
        if (msg.indexOf('%') < 0) {
            // No placeholders: the arguments follow the message.
            StringBuilder builder = new StringBuilder(msg);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    static void log(int priority, Object object) {
        if (!configAllowLog) {
            return;
        }
        // Each message goes out as one plain line under the caller's tag, unlike the library,
        // which frames its output in a bordered box with the calling thread and method.
        Log.println(priority, callerTag(), String.valueOf(object));
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.startsWith("com.apkfuns.logutils.")) {
                String simple = className.substring(className.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "LogUtils";
    }
}
