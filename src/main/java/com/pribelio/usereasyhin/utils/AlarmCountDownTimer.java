/*
 * Wraps Android's CountDownTimer so a subclass gets every tick through onCountdownTick plus a
 * single onAlarm call once the remaining time reaches a threshold. startTimer and stopTimer keep
 * the stopped flag in step with start and cancel, and onFinish sets it back to true.
 */
package com.pribelio.usereasyhin.utils;

import android.os.CountDownTimer;

/**
 * 支持闹铃的的计时器，时间到一定程度下触发闹铃事件
 */
public abstract class AlarmCountDownTimer extends CountDownTimer {
    /**
     * Remaining-time threshold in milliseconds. Zero or less disables the alarm, and onTick sets
     * it to 0 after firing, so a restarted timer raises no second alarm.
     */
    private long alarmMillis;
    private boolean stopped = true;

    public AlarmCountDownTimer(long millisInFuture, long countDownInterval, long alarmMillis) {
        super(millisInFuture, countDownInterval);
        this.alarmMillis = alarmMillis;
    }

    /**
     * 启动计时器
     */
    public AlarmCountDownTimer startTimer() {
        stopped = false;
        // onStart runs before start(), so a subclass hook sees the start before the first tick
        // arrives.
        onStart();
        return (AlarmCountDownTimer) start();
    }

    /**
     * 结束计时器
     */
    public void stopTimer() {
        stopped = true;
        cancel();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //闹铃时间，整型
        if (alarmMillis > 0 && alarmMillis >= millisUntilFinished) {
            //防止多次闹铃
            alarmMillis = 0;
            //触发闹铃事件
            onAlarm();
        }
        onCountdownTick(millisUntilFinished);
    }

    public void onStart() {

    }

    /**
     * 定时器倒计时序列的所有步骤
     *
     * @param millisUntilFinished 毫秒数
     */
    public abstract void onCountdownTick(long millisUntilFinished);

    @Override
    public void onFinish() {
        stopped = true;
    }

    /**
     * 倒计时到一定程度的闹钟事件
     */
    public void onAlarm() {

    }

    public boolean isStopped() {
        return stopped;
    }

}
