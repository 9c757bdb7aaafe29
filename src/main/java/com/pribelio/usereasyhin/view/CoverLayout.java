/*
 * Horizontal scrolling row of text tabs that setData rebuilds from a Period list. The selected
 * index colours its tab and, after the next layout, scrolls it to the centre; both setData and
 * setSelectedIndex go through updateTabs for this. A tap only reports its index to the listener
 * and does not change the selection, so the selection moves only through setSelectedIndex or
 * setData.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.entity.Period;

import java.util.List;

/**
 * Row of period tabs; the selected one is highlighted and scrolled to the middle, and a tap on a
 * tab is reported with its index.
 */
public class CoverLayout extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private static final int NORMAL_COLOR = 0xFF878787;
    private static final int SELECTED_COLOR = 0xFFFC7662;

    private final LinearLayout container;
    private OnTabClickListener onTabClickListener;
    private int selectedIndex;

    public CoverLayout(Context context) {
        this(context, null);
    }

    public CoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<Period> periods) {
        container.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int count = periods == null ? 0 : periods.size();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener reports its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(periods.get(i).getLabel());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(index);
                    }
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // A selection beyond the new list is reset to 0. With an empty list it is 0 with no tab,
        // and updateTabs then colours nothing and scrolls nowhere.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        updateTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // An index outside the current tabs is ignored, so setData must come first.
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        selectedIndex = index;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            tab.setTextColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // Posted so the scroll uses tab positions from the next layout, because right after
        // setData the new tabs have not been laid out yet.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = container.getChildAt(selectedIndex);
                if (tab != null) {
                    // Example: a tab at left 300 and width 100 in a 400 wide row scrolls to 350 -
                    // 200 = 150, putting its centre in the middle.
                    smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            }
        });
    }
}
