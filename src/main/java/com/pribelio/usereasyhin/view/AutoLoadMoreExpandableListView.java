package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Auto-load-more list that, when expanded, measures itself to the full height of its items so it
 * can sit inside another scrolling container.
 */
public class AutoLoadMoreExpandableListView extends AutoLoadMoreListView {

    private boolean expanded;

    public AutoLoadMoreExpandableListView(Context context) {
        super(context);
    }

    public AutoLoadMoreExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    /** The load that onLoadMore started has ended; the next scroll to the end may load again. */
    public void loadMoreComplete() {
        finishLoadMore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
