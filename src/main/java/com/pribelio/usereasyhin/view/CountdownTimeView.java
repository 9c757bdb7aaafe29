/*
 * Round countdown driven by a Runnable posted on the view, with a fixed step of one second. Unlike
 * the bar, start reports the current time left to the listener at once. Each tick then subtracts a
 * second, redraws, reposts itself until progress is 0 and reports again. stop and cancel do the
 * same thing, and detaching from the window cancels too.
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
 * Round countdown: a ring shows the time left out of the max, with the remaining mm:ss inside.
 * Started, it counts down a second at a time and reports each tick, the last one at 0.
 */
public class CountdownTimeView extends View {

    public interface CountDownTimerListener {
        void onTick(long millis);
    }

    private static final long INTERVAL = 1000;

    private long max = 1;
    private long progress;
    private boolean running;
    private CountDownTimerListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Example: progress 2500 gives an immediate report of 2500 from start, then ticks of 1500, 500
     * and 0. After that, running is cleared and nothing is reposted.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            progress = Math.max(0, progress - INTERVAL);
            invalidate();
            if (progress == 0) {
                running = false;
            } else {
                postDelayed(this, INTERVAL);
            }
            if (listener != null) {
                listener.onTick(progress);
            }
        }
    };

    public CountdownTimeView(Context context) {
        this(context, null);
    }

    public CountdownTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE5E5E5);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(0xFFFC7662);
        textPaint.setColor(0xFFFC7662);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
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

    public void start() {
        // Removing a pending tick first keeps a repeated start from running two tick chains.
        removeCallbacks(tick);
        // A start with no time left reports 0 once and posts no tick.
        running = progress > 0;
        if (listener != null) {
            listener.onTick(progress);
        }
        if (running) {
            postDelayed(tick, INTERVAL);
        }
    }

    public void cancel() {
        running = false;
        removeCallbacks(tick);
    }

    public void stop() {
        cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 64dp square. resolveSize yields the parent's exact size or, under an at-most
        // limit, the smaller of the two.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        // The ring fits the smaller of the padded width and height and is centred in the other
        // direction.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Inset by the stroke width because a stroke is drawn centred on the oval's edge; without
        // it, part of the ring would be cut at the view's border.
        rect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(rect, trackPaint);
        // Example: 15000 ms left of 60000 gives a 90 degree arc, drawn clockwise from the top (-90
        // degrees).
        float sweep = 360f * Math.min(1f, (float) progress / max);
        canvas.drawArc(rect, -90f, sweep, false, arcPaint);
        long seconds = progress / 1000;
        // Whole seconds only: 59999 ms shows 00:59.
        String text = String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
        float baseline = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, rect.centerX(), baseline, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }
}
