/*
 * ViewPager whose onMeasure, while expanded (the default), first measures the current child pages
 * with unlimited height. It then measures itself at exactly the tallest of them, or at the minimum
 * height if that is larger.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that, when expanded, takes the height of its tallest page (at least its minimum
 * height), so it can sit inside a scroll view.
 */
public class ExpandableHeightViewPager extends ViewPager {

    private boolean expanded = true;

    public ExpandableHeightViewPager(Context context) {
        super(context);
    }

    public ExpandableHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            int height = getMinimumHeight();
            // Unspecified height lets each page report its full content height.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Only pages that are children right now are measured, so a taller page not yet
            // created does not count until a later measure.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, unspecified);
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
