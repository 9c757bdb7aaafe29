package com.pribelio.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread for short jobs, and the main thread.
 */
public class ThreadUtils {

    private static Handler sUiHandler;
    private static Handler sAsyncHandler;

    /**
     * Starts the background thread. Called once when the app starts; the run methods also start it
     * when needed.
     */
    public static synchronized void init() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        if (sAsyncHandler == null) {
            HandlerThread thread = new HandlerThread("ThreadUtils-async");
            thread.start();
            sAsyncHandler = new Handler(thread.getLooper());
        }
    }

    public static void runOnAsyncHandler(Runnable task) {
        init();
        sAsyncHandler.post(task);
    }

    public static void runOnUiHandler(Runnable task) {
        init();
        sUiHandler.post(task);
    }

    public static void runOnUiHandler(Runnable task, long delayMillis) {
        init();
        sUiHandler.postDelayed(task, delayMillis);
    }
}
