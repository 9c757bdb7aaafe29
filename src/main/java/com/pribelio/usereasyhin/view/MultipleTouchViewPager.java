/*
 * A ViewPager that remembers the last requestDisallowInterceptTouchEvent value. For multi-finger
 * events while interception is disallowed, it clears the flag for the dispatch and sets it back
 * afterwards.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultipleTouchViewPager extends ViewPager {

    private boolean disallowIntercept = false;

    public MultipleTouchViewPager(Context context) {
        super(context);
    }

    public MultipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stores the flag so dispatchTouchEvent can tell whether interception is currently
        // disallowed.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 多点触摸且已禁止父容器拦截时,分发期间临时允许拦截,分发后再恢复
        boolean handle;
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            handle = super.dispatchTouchEvent(ev);
            // This call also goes through the override, so the field is true again for the next
            // event.
            requestDisallowInterceptTouchEvent(true);
        } else {
            handle = super.dispatchTouchEvent(ev);
        }
        return handle;
    }
}
