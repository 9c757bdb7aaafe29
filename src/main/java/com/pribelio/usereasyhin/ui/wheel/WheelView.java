/*
 * Vertical picker built on AbstractWheel that adds two things. One is a list of
 * OnWheelChangedListener objects, told when the base class reports that scrolling starts and
 * finishes. The other is a pair of gradient shadows painted over the top and bottom thirds after
 * the items are drawn; setDrawShadows toggles them and redraws at once.
 */
package com.pribelio.usereasyhin.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.pribelio.usereasyhin.view.spinnerwheel.AbstractWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the items run from top to bottom and the middle one is selected. Shadows
 * fade the items towards both ends unless turned off.
 */
public class WheelView extends AbstractWheel {

    /**
     * Listeners are kept in the order added, and the same listener added twice is told twice.
     */
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private boolean drawShadows = true;
    /**
     * Each shadow runs from the first color at its outer edge to the second toward the middle of
     * the wheel.
     */
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xFFFFFFFF, 0x00FFFFFF});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xFFFFFFFF, 0x00FFFFFF});

    public WheelView(Context context) {
        super(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isHorizontal() {
        return false;
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void setWheelBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    @Override
    protected void onScrollingStarted() {
        super.onScrollingStarted();
        // Iterates a copy, so a listener that adds another listener during the callback does not
        // break the loop; the new one is first told on the next event.
        for (OnWheelChangedListener listener : new ArrayList<>(changedListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void onScrollingFinished() {
        super.onScrollingFinished();
        for (OnWheelChangedListener listener : new ArrayList<>(changedListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shadows are painted after the items so they lie on top. With a height of 300 px, each
        // covers 100 px, leaving the middle 100 px unshaded.
        super.onDraw(canvas);
        if (drawShadows) {
            int shadowHeight = getHeight() / 3;
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
