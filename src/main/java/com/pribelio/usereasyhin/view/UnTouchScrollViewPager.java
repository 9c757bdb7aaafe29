package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; the pages then change only through setCurrentItem
 * (e.g. from its tab strip).
 */
public class UnTouchScrollViewPager extends ViewPager {

    private boolean canScroll = true;

    public UnTouchScrollViewPager(Context context) {
        super(context);
    }

    public UnTouchScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** False stops the user from swiping between pages. */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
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
