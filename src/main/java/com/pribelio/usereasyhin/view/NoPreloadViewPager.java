package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for step-by-step pages: swiping can be turned off so the pages change only through
 * setCurrentItem, and one listener hears which page is selected. The support pager keeps at least
 * one page on each side, so a limit of 0 acts as 1.
 */
public class NoPreloadViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private boolean canScroll = true;
    private ViewPager.OnPageChangeListener selectedForwarder;

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        if (selectedForwarder != null) {
            removeOnPageChangeListener(selectedForwarder);
            selectedForwarder = null;
        }
        if (listener != null) {
            selectedForwarder = new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    listener.onPageSelected(position);
                }
            };
            addOnPageChangeListener(selectedForwarder);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
