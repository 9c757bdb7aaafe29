/*
 * Adds no behavior to ScrollView; it only gives the pull-to-refresh frame a scroll view type of
 * its own that can be built from code or from layout XML.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view inside PullToRefreshScrollView.
 */
public class PtrScrollView extends ScrollView {

    public PtrScrollView(Context context) {
        super(context);
    }

    public PtrScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
