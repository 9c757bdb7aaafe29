/*
 * Provides a ListView that, while expanded, measures itself tall enough for every row, so it can
 * sit at full height inside another scrolling container; setExpanded(false) restores normal
 * ListView measuring.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView {

    /**
     * Defaults to true, so a new list measures at full height until setExpanded(false) is called.
     */
    boolean expanded = true;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!expanded) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // measure with the largest allowed height so every item is laid out
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST));
    }

    /**
     * Takes effect on the next measure pass; the setter itself does not request a layout.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
