/*
 * A Runnable base that only records whether it should run on the UI thread; the no-argument
 * constructor sets that flag to true.
 */
package com.pribelio.usereasyhin.entity;

/**
 * 任务抽象类
 *
 */
public abstract class Task implements Runnable {
    private boolean isUiThread;

    public Task() {
        isUiThread = true;
    }

    public Task(boolean uiThread) {
        isUiThread = uiThread;
    }

    public boolean isUiThread() {
        return isUiThread;
    }
}
