/*
 * Tracks whether the app is in the foreground and reacts when that state flips. setForeground
 * records each change. A return to the foreground after a long gap triggers a user sync and usage
 * reports. Queued tasks are released only when the visible activity is not a welcome or WeChat
 * callback page. runWhenForeground runs a task on the UI handler at once when it can, and
 * otherwise keeps it in a list until the next such switch.
 */
package com.pribelio.usereasyhin.service;

import android.app.Activity;

import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.activity.WelcomeActivity;
import com.pribelio.usereasyhin.activity.WelcomePagerActivity;
import com.pribelio.usereasyhin.manager.ConfigFileManager;
import com.pribelio.usereasyhin.manager.NotificationStatus;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序切换前后台状态的追踪，并根据前后台切换控制一些行为
 */
public class AppForegroundTracker {

    private static AppForegroundTracker instance;
    private static boolean foreground;
    private static long lastChangeTime;

    /**
     * Tasks waiting to be flushed; each list is posted in order and then emptied.
     */
    private List<Runnable> uiTasks = new ArrayList<Runnable>();
    private List<Runnable> asyncTasks = new ArrayList<Runnable>();

    private void flushUiTasks() {
        for (Runnable task : uiTasks) {
            ThreadUtils.runOnUiHandler(task);
        }
        uiTasks.clear();
    }

    private void flushAsyncTasks() {
        for (Runnable task : asyncTasks) {
            ThreadUtils.runOnAsyncHandler(task);
        }
        asyncTasks.clear();
    }

    private static AppForegroundTracker getInstance() {
        if (instance == null) {
            instance = new AppForegroundTracker();
        }
        return instance;
    }

    private AppForegroundTracker(){

    }

    /**
     * 设置程序是否真正进入前台
     */
    public static void setForeground(boolean isForeground) {
        long time = System.currentTimeMillis();
        // Only a background-to-foreground switch counts, timed from the previous call. While
        // lastChangeTime is still 0, the first switch exceeds both limits. A gap of 25000 ms syncs
        // without a launch report; a gap of 45000 ms does both.
        if (!foreground && isForeground) {
            long dt = time - lastChangeTime;
            if (dt > 20000) {
                syncOnForeground();
                if (dt >= 30000) {
                    ReportManager.getOperateReporter().reportLaunch();
                }
            }
        }
        lastChangeTime = time;
        foreground = isForeground;
        // When a welcome, welcome pager or WeChat callback page is on top, neither list is
        // flushed, and queued UI tasks wait for a later setForeground(true).
        if (isMainActivityAllowed()) {
            if (isForeground && getInstance().uiTasks.size() > 0) {
                getInstance().flushUiTasks();
            }
            if (!isForeground && getInstance().asyncTasks.size() > 0) {
                getInstance().flushAsyncTasks();
            }
        }
    }

    public static boolean isForeground() {
        return foreground;
    }

    /**
     * 增加一个等程序进入前台后要运行的任务
     */
    public static void runWhenForeground(Runnable task) {
        if (foreground && isMainActivityAllowed()) {
            ThreadUtils.runOnUiHandler(task);
        } else {
            getInstance().uiTasks.add(task);
        }
    }

    /**
     * 主界面可能会被欢迎页和微信回调页盖住
     */
    private static boolean isMainActivityAllowed() {
        Activity activity = ActivityManager.getInstance().currentActivity();
        return !(activity instanceof WelcomeActivity)
                && !(activity instanceof WelcomePagerActivity)
                && !(activity instanceof WXEntryActivity);
    }

    /**
     * Runs only for a user with personal info: it restarts auto login, reloads the config file,
     * checks system messages and reports an active user.
     */
    private static void syncOnForeground() {
        if (UserManager.hasPersonalInfo()) {
            UserManager.startAutoLogin();
            ConfigFileManager.init(EHApp.getInstance());
            NotificationStatus.checkSystemMessage(EHApp.getInstance());
            ReportManager.getOperateReporter().reportActiveUser();
        }
    }
}
