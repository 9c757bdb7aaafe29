/*
 * Slides this button sideways with a ViewPager. It sits at translation 0 on ordinary pages and is
 * shifted right by its own width on the page at specialIndex. During a swipe between specialIndex
 * - 1 and specialIndex, the shift is interpolated from the scroll offset, so the button moves in
 * step with the pages. setViewPager has to be called before setSpecialIndex or refresh, since both
 * read the pager.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Button;

public class PeriodNavButton extends Button {
    private ViewPager viewPager;

    private int specialIndex;

    public PeriodNavButton(Context context) {
        super(context);
    }

    public PeriodNavButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriodNavButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Throws IllegalStateException if the pager has no adapter yet; otherwise the page listener is
     * attached to it.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager.addOnPageChangeListener(pageListener);
    }

    public void setSpecialIndex(int index) {
        specialIndex = index;
        updateTranslation();
    }

    private void updateTranslation() {
        if (viewPager.getCurrentItem() == specialIndex) {
            setTranslationX(getWidth());
        } else {
            setTranslationX(0);
        }
    }

    /** Places the button for the pager's current page. */
    public void refresh() {
        updateTranslation();
    }

    /**
     * Unlike refresh, this pushes the button out by its width whatever page is showing.
     */
    public void moveAside() {
        setTranslationX(getWidth());
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        // 0: not decided yet for this drag, 1: started with offset < 0.5, 2: otherwise
        int dragState;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Each drag starts over once the pager settles.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                dragState = 0;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // An offset of 0 means the pager rests exactly on a page, so the button takes that
            // page's place with nothing to interpolate.
            if (positionOffset == 0) {
                setTranslationX(position == specialIndex ? getWidth() : 0);
                return;
            }

            if (dragState == 0) {
                if (positionOffset < 0.5) {
                    dragState = 1;
                } else {
                    dragState = 2;
                }
            }

            if (dragState == 1) {
                // Example with width 200 and specialIndex 2: at position 1, offset 0.25 gives 50,
                // and at position 2, offset 0.25 gives 150. Swipes between other pages leave the
                // translation where it was.
                if (position == specialIndex) {
                    setTranslationX(getWidth() - getWidth() * positionOffset);
                } else if (position == specialIndex - 1) {
                    setTranslationX(getWidth() * positionOffset);
                }
            } else {
                if (position == specialIndex) {
                    setTranslationX(getWidth() - getWidth() * positionOffset);
                } else if (position == specialIndex - 1) {
                    setTranslationX(getWidth() * positionOffset);
                }
            }
        }
    };

}
