/*
 * A ViewPager that moves forward one page at a fixed interval and wraps from the last page back to
 * the first. A nested Handler posts message 1 to itself after each step, so a pending message 1
 * also serves as the is-scrolling flag. Touch down or move removes the pending step; touch up or
 * cancel restarts it at the default 3000 ms, whatever interval was used before.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动滚动ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

    private AutoScrollHandler scrollHandler;

    private static class AutoScrollHandler extends Handler {

        private ViewPager pager;
        /**
         * Kept after startScrolling so handleMessage and the page listener can re-post with the
         * same delay.
         */
        public long interval;

        public AutoScrollHandler(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void handleMessage(Message msg) {
            int currentItem = pager.getCurrentItem();
            // An adapter must be set while scrolling. With 3 pages, page 2 is the last, so the
            // next step goes to page 0.
            if ((pager.getAdapter().getCount() - 1) == currentItem) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(currentItem + 1);
            }
            // Re-posting here keeps the cycle going until stopAutoScroll removes the pending
            // message.
            sendEmptyMessageDelayed(1, interval);
        }

        public void startScrolling(long interval) {
            this.interval = interval;
            // The first step comes one full interval after this call.
            sendEmptyMessageDelayed(1, interval);
        }

    }

    public AutoScrollViewPager(Context context) {
        super(context);
        initPager();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    private void initPager() {
        scrollHandler = new AutoScrollHandler(this);
        addOnPageChangeListener(pageChangeListener);
    }

    public void startAutoScroll() {
        startAutoScrollWithInterval(3000);
    }

    public void startAutoScrollWithInterval(int interval) {
        scrollHandler.startScrolling(interval);
    }

    public void stopAutoScroll() {
        scrollHandler.removeMessages(1);
    }

    public boolean isAutoScrolling() {
        return scrollHandler.hasMessages(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onTouchEvent runs the same check, since an event may reach either method or both; the
        // hasMessages tests make the second run do nothing.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isAutoScrolling()) {
                stopAutoScroll();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // The restart uses startAutoScroll, so the delay returns to 3000 ms even if a custom
            // interval was set.
            if (!isAutoScrolling()) {
                startAutoScroll();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isAutoScrolling()) {
                stopAutoScroll();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!isAutoScrolling()) {
                startAutoScroll();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 当页面改变时, 重置自动滚动
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int positon) {
            // While scrolling, removing before re-posting keeps a single pending step and puts the
            // next automatic step a full interval after any page change. A page change alone does
            // not start a stopped pager.
            if (scrollHandler.hasMessages(1)) {
                scrollHandler.removeMessages(1);
                scrollHandler.sendEmptyMessageDelayed(1, scrollHandler.interval);
            }
        }
    };

}
