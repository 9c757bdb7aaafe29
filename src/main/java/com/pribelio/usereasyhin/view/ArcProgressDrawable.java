/*
 * Draws a circular progress indicator inside its bounds, in four passes per draw: a 1-pixel border
 * circle, a filled inner disc scaled by ratio, a full grey track ring, and a round-capped arc in
 * arcColor whose extent comes from setProgress. setProgress and setArcColor store new state and
 * call invalidateSelf so the next draw repaints it. setAlpha does not fix one alpha; applyColor
 * scales each color's own alpha by it every time a color is applied. Builder collects the width,
 * ratio and colors and hands them to the constructor.
 */
package com.pribelio.usereasyhin.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;

/**
 * 自定义环形进度条
 */
public class ArcProgressDrawable extends Drawable {

    /**
     * In counter-clockwise mode this is the sweep of the progress arc in degrees, negative or
     * zero; in clockwise mode it is the start angle of a fixed 90-degree segment.
     */
    protected float sweepAngle = 0;

    protected final int strokeWidth;
    protected final RectF arcRect;
    private final Paint paint;
    /**
     * Kept apart from the Paint because applyColor resets the paint color, and with it the alpha,
     * before every shape.
     */
    private int paintAlpha = 255;
    /**
     * Fraction of circleRadius used for the filled inner disc; Builder defaults it to 0.75.
     */
    protected float ratio;
    protected int arcColor;
    protected int borderColor;
    protected int fillColor;

    protected boolean clockwise;

    public ArcProgressDrawable(int strokeWidth, float ratio, int borderColor, int arcColor, int fillColor) {
        this.borderColor = borderColor;
        this.arcColor = arcColor;
        this.fillColor = fillColor;
        paint = new Paint();
        paint.setAntiAlias(true);
        this.strokeWidth = strokeWidth;
        arcRect = new RectF();
        this.ratio = ratio;
        // Only the constructor in this file assigns clockwise, so the counter-clockwise branches
        // run unless a subclass changes it.
        clockwise = false;
    }

    @Override
    public void draw(Canvas canvas) {

        final Rect bounds = getBounds();

        // Both halvings are integer divisions. For bounds of 100x80 and strokeWidth 10: 80 / 2 -
        // 10 / 2 = 40 - 5 = 35.
        final float circleRadius = Math.min(bounds.height(), bounds.width()) / 2 - strokeWidth / 2;
        final float fillCircleRadius = circleRadius * ratio;

        // Centers a square of side 2 * circleRadius in the bounds. With the numbers above: left
        // (100 - 70) / 2 = 15 and top (80 - 70) / 2 = 5.
        final float leftOffset = (bounds.width() - circleRadius * 2) / 2f;
        final float topOffset = (bounds.height() - circleRadius * 2) / 2f;


        paint.setStyle(Paint.Style.STROKE);
        // The border is a hairline drawn exactly at circleRadius around the bounds' center.
        paint.setStrokeWidth(1);
        applyColor(borderColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), circleRadius, paint);

        paint.setStyle(Paint.Style.FILL);
        applyColor(fillColor);
        // With ratio 0.75 and circleRadius 35 the disc radius is 26.25, so it sits inside the
        // ring.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), fillCircleRadius, paint);

        // 绘制外部环形
        final float left = leftOffset + strokeWidth / 2;
        // The arc rectangle is inset by half the stroke, so the thick stroke ends at circleRadius
        // and stays inside the square. Example: left 15 + 5 = 20 and right 70 + 15 - 5 = 80.
        final float top = topOffset + strokeWidth / 2;
        final float right = circleRadius * 2 + leftOffset - strokeWidth / 2;
        final float bottom = circleRadius * 2 + topOffset - strokeWidth / 2;


        // The grey track always covers the full 360 degrees beneath the progress arc. Its color is
        // resolved through the application singleton.
        applyColor(ContextCompat.getColor(EHApp.getInstance(),R.color.eh_gray));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        arcRect.set(left, top, right, bottom);
        canvas.drawArc(arcRect, 0, 360, false, paint);


        // 绘制外部环形进度条
        applyColor(arcColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcRect.set(left, top, right, bottom);
        // Clockwise: the arc starts at sweepAngle (0 is three o'clock) and always spans 90
        // degrees, so progress rotates a segment. Counter-clockwise: it starts at 270 (twelve
        // o'clock) and sweeps sweepAngle; a negative sweep runs counter-clockwise. Example:
        // progress 0.25 gives -90, an arc from twelve to nine o'clock.
        if (clockwise) {
            canvas.drawArc(arcRect, sweepAngle, 90f, false, paint);
        } else {
            canvas.drawArc(arcRect, 270, sweepAngle, false, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Stored so that applyColor can multiply it into each color's own alpha on later draws.
        paintAlpha = alpha;
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    private void applyColor(int color) {
        paint.setColor(color);
        // Combines the two alphas. Example: a color with alpha 128 and paintAlpha 128 gives 128 *
        // 128 / 255 = 64 after integer division; with paintAlpha 255 it stays 128.
        paint.setAlpha(Color.alpha(color) * paintAlpha / 255);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever colors are in use.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * In counter-clockwise mode progress is a fraction: 1 gives -360, a full ring. In clockwise
     * mode the value is used directly as a start angle in degrees.
     */
    public void setProgress(float progress) {
        if (clockwise) {
            sweepAngle = progress;
        } else {
            sweepAngle = -progress * 360;
        }
        invalidateSelf();
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
        invalidateSelf();
    }

    /**
     * Every field starts at the int default of 0 except ratio, which starts at 0.75.
     */
    public static class Builder {
        int strokeWidth;
        float ratio = 0.75f;
        int arcColor;
        int fillColor;
        int borderColor;

        public Builder setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setArcColor(int arcColor) {
            this.arcColor = arcColor;
            return this;
        }

        public Builder setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        public Builder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public ArcProgressDrawable build() {
            return new ArcProgressDrawable(strokeWidth, ratio, borderColor, arcColor, fillColor);
        }
    }

}
