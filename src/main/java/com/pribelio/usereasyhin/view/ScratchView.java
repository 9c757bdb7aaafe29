/*
 * Keeps the cover in an offscreen bitmap the size of the view, draws it over the view's content in
 * onDraw, and punches holes in it with a CLEAR-mode stroke along the finger's path. Touch events
 * build the path and draw it into the bitmap as they arrive. On release or cancel, the stroke is
 * committed, the path is reset, and checkProgress samples the bitmap's alpha on a grid to get the
 * wiped share. Once the share reaches the threshold, the completed flag stops touch handling, and
 * a resize keeps the cover clear.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scratch card layer: a grey cover over what lies beneath it that the finger wipes away. The
 * listener hears the wiped share after each stroke; past 60% the whole cover clears and the
 * listener is told the scratch is complete.
 */
public class ScratchView extends View {

    public interface EraseStatusListener {
        void onScratchProgress(int percent);

        void onScratchComplete(View view);
    }

    private static final int MASK_COLOR = 0xFFC8C8C8;
    private static final int COMPLETE_PERCENT = 60;
    /** Pixels between the samples that measure the wiped share. */
    private static final int SAMPLE_STEP = 8;

    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private float lastX;
    private float lastY;
    private boolean completed;
    private EraseStatusListener listener;
    private ScrollView scrollView;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        erasePaint.setColor(Color.TRANSPARENT);
        // CLEAR mode sets the stroked pixels of the mask bitmap to fully transparent, which is
        // what the progress count looks for.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.listener = listener;
    }

    /** The scroll view around the card; it may not scroll while the finger scratches. */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size gets no bitmap, and touches are ignored until a real size arrives.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Each size change makes a new cover, so areas already wiped are lost; a completed card
        // gets a clear cover instead.
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(completed ? Color.TRANSPARENT : MASK_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the card is complete, or before the bitmap exists, the view does not take the
        // touch.
        if (completed || maskCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollView != null) {
                    // Stops the scroll view from taking over the gesture as a scroll while the
                    // finger scratches; this is released again on up or cancel.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                path.reset();
                path.moveTo(x, y);
                // a dot, so a tap wipes too
                path.lineTo(x + 0.1f, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Draws a quadratic curve through the last point to the midpoint between it and
                // the new point, which smooths the stroke.
                path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                maskCanvas.drawPath(path, erasePaint);
                path.reset();
                invalidate();
                checkProgress();
                return true;
            default:
                break;
        }
        // Draws the whole path so far on each down and move, so the wipe shows while the finger is
        // still moving.
        maskCanvas.drawPath(path, erasePaint);
        invalidate();
        return true;
    }

    private void checkProgress() {
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();
        int total = 0;
        int wiped = 0;
        // Samples every SAMPLE_STEP pixels in both directions. Example: a 400 by 200 view gives 50
        // by 25 samples, 1250 in all. 750 wiped samples give 60 and complete the card; 749 give 59
        // by integer division.
        for (int y = 0; y < height; y += SAMPLE_STEP) {
            for (int x = 0; x < width; x += SAMPLE_STEP) {
                total++;
                if (Color.alpha(maskBitmap.getPixel(x, y)) == 0) {
                    wiped++;
                }
            }
        }
        int percent = total == 0 ? 0 : wiped * 100 / total;
        if (listener != null) {
            listener.onScratchProgress(percent);
        }
        // Clears the whole mask once the threshold is reached, and the completed flag makes the
        // view ignore further touches.
        if (percent >= COMPLETE_PERCENT) {
            completed = true;
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
            if (listener != null) {
                listener.onScratchComplete(this);
            }
        }
    }
}
