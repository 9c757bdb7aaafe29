/*
 * A Scroller that ignores any duration it is asked to use and always scrolls for its own fixed
 * time, 1500 ms by default. setScrollerDuration builds one with an accelerate interpolator and
 * installs it into a ViewPager by reflection, so page changes animate at that fixed speed.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 调整viewpager的动画速度
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Duration in milliseconds, used by both startScroll overloads until setDuration changes it.
     */
    private int duration = 1500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override the four-argument form would fall back to Scroller's default
        // duration instead of the fixed one.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    public void setDuration(int time) {
        duration = time;
    }

    /**
     * 设置速度
     * @param vp
     * @param time
     */
    public static void setScrollerDuration(ViewPager vp, int time) {
        try {
            // Replaces the ViewPager's declared field named "m" with the new scroller. Any
            // exception, such as NoSuchFieldException when no such field exists, is swallowed, and
            // the pager keeps its existing scroller.
            Field scroller = ViewPager.class.getDeclaredField("m");
            scroller.setAccessible(true);
            FixedSpeedScroller fixedScroller =
                    new FixedSpeedScroller(vp.getContext(), new AccelerateInterpolator());
            scroller.set(vp, fixedScroller);
            // Setting the duration after installation works because the pager holds this same
            // instance.
            fixedScroller.setDuration(time);
        } catch (Exception e) {
        }
    }
}
