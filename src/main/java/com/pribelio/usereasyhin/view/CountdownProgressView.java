/*
 * Horizontal countdown bar driven by a Runnable posted on the view itself. setMax and setProgress
 * set the scale and the time left in milliseconds, and start posts the first tick after one
 * interval. Each tick subtracts the interval, redraws, reposts itself until progress reaches 0 and
 * then reports the new value. stop and detaching from the window remove the pending tick.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * Countdown bar: the filled part shows the time left out of the max and the remaining mm:ss is
 * written on it. Started, it counts down by the interval and reports each tick, the last one at 0.
 * From the warning time on the bar turns red.
 */
public class CountdownProgressView extends View {

    public interface OnTickListener {
        void onTick(long tickTime);
    }

    private static final int NORMAL_COLOR = 0xFF4CC3B2;
    private static final int WARNING_COLOR = 0xFFFC7662;

    /**
     * Starts at 1 and setMax keeps it at least 1, so the ratio in onDraw never divides by zero.
     */
    private long max = 1;
    private long progress;
    private long warningTime;
    private long interval = 1000;
    private boolean running;
    private OnTickListener onTickListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Example: progress 2500 and interval 1000 give ticks reporting 1500, 500 and 0. The last one
     * clears running and posts nothing more.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            progress = Math.max(0, progress - interval);
            invalidate();
            if (progress == 0) {
                // Cleared before the listener runs, so a listener may set new progress and call
                // start again from onTick.
                running = false;
            } else {
                postDelayed(this, interval);
            }
            if (onTickListener != null) {
                onTickListener.onTick(progress);
            }
        }
    };

    public CountdownProgressView(Context context) {
        this(context, null);
    }

    public CountdownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE5E5E5);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setMax(long max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    /** The time left, in milliseconds. */
    public void setProgress(long progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setWarningTime(long warningTime) {
        this.warningTime = warningTime;
        invalidate();
    }

    public void setInterval(long interval) {
        // At least 1 ms, so the tick never reposts itself with a zero or negative delay.
        this.interval = Math.max(1, interval);
    }

    public void setOnTickListener(OnTickListener listener) {
        this.onTickListener = listener;
    }

    public void start() {
        // Removing any pending tick first keeps a second start from running two tick chains at
        // once.
        removeCallbacks(tick);
        running = progress > 0;
        if (running) {
            postDelayed(tick, interval);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // The height wraps 16dp plus vertical padding, while the width takes what the parent
        // offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the bar height, so both ends of the track and of the filled part are round.
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float ratio = Math.min(1f, (float) progress / max);
        rect.set(left, top, left + (right - left) * ratio, bottom);
        // With the default warning time of 0, the bar turns red only once progress is 0. Set it
        // to, say, 10000 to turn red for the last ten seconds.
        barPaint.setColor(progress <= warningTime ? WARNING_COLOR : NORMAL_COLOR);
        canvas.drawRoundRect(rect, radius, radius, barPaint);
        long seconds = progress / 1000;
        // Example: 65400 ms gives 65 seconds and the text 01:05; leftover milliseconds are cut
        // off, not rounded.
        String text = String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
        // Ascent is negative, so subtracting half of descent plus ascent puts the text's visual
        // middle on the bar's middle.
        float baseline = (top + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // Over half filled, the middle of the bar is colored, so the text is white; otherwise it
        // sits on the grey track and is drawn dark.
        textPaint.setColor(ratio > 0.5f ? 0xFFFFFFFF : 0xFF666666);
        canvas.drawText(text, (left + right) / 2f, baseline, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
