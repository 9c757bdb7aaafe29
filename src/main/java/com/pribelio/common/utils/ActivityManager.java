package com.pribelio.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own stack of open activities, pushed in onCreate and popped in onDestroy by the base
 * activities. The last pushed one is the current activity.
 */
public class ActivityManager {

    private static ActivityManager sInstance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    private ActivityManager() {
    }

    public synchronized void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized boolean isCurrentActivity(Class<?> cls) {
        Activity current = currentActivity();
        return current != null && current.getClass().equals(cls);
    }

    public synchronized boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the activity unless it is already finishing. Like every activity, it leaves the
     * stack in its own onDestroy (popActivity of its class).
     */
    public synchronized void popActivity(Activity activity) {
        if (activity != null && activities.contains(activity)) {
            finish(activity);
        }
    }

    /**
     * Called from an activity's onDestroy, removes that activity (the one of the class being
     * destroyed) from the stack. Called otherwise, finishes the most recently pushed activity of
     * the class that is not finishing yet.
     */
    public synchronized void popActivity(Class<?> cls) {
        Activity target = null;
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().equals(cls)) {
                if (activity.isDestroyed()) {
                    activities.remove(i);
                    return;
                }
                if (target == null && !activity.isFinishing()) {
                    target = activity;
                }
            }
        }
        popActivity(target);
    }

    /** Finishes every activity of the class; each leaves the stack when it is destroyed. */
    public synchronized void popActivityAll(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    /**
     * Finishes every activity that is not of the class. Each leaves the stack when it is destroyed,
     * so the current activity stays at hand for what the caller does next (a kick-out logs out
     * through it).
     */
    public synchronized void popOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.getClass().equals(cls)) {
                finish(activity);
            }
        }
    }

    /** Finishes every activity; each leaves the stack when it is destroyed. */
    public synchronized void popAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            finish(activity);
        }
    }

    private static void finish(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
