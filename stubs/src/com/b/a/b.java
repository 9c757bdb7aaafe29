// Stand-in for an analytics agent under the obfuscated name com.b.a.b (a MobclickAgent-style SDK not served by any registry).
package com.b.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Records nothing remotely: events and page visits go to the debug log. */
public final class b {

    private static final String TAG = "Analytics";

    private b() {
    }

    /** An event. */
    public static void a(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /** An event with a label. */
    public static void a(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    /** An event with attributes. */
    public static void a(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    /** An event with attributes and a value. */
    public static void a(Context context, String eventId, Map attributes, int value) {
        Log.d(TAG, "event " + eventId + " " + attributes + " value " + value);
    }

    /** A page comes into view. */
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** A page leaves the view. */
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }

    /** A screen resumes. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** A screen pauses. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** A switch set once at start; nothing here depends on it. */
    public static void a(boolean on) {
    }

    /** A switch set once at start; nothing here depends on it. */
    public static void b(boolean on) {
    }

    /** A switch set once at start; nothing here depends on it. */
    public static void c(boolean on) {
    }
}
