/*
 * A RecyclerView that sets its own layout height to the measured height of its items once they
 * have been laid out. A global layout listener waits for the first pass in which the layout
 * manager has items and the computed height is positive, applies that height through the layout
 * params, then removes itself, so later data changes do not resize the view. Only a
 * LinearLayoutManager is measured: a horizontal list takes the first item's height, a vertical one
 * sums the heights of its items.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 自动测量高度的RecyclerView
 */
public class AutoMeasureHeightRecyclerView extends RecyclerView {

    public AutoMeasureHeightRecyclerView(Context context) {
        super(context);
        initHeightListener();
    }

    public AutoMeasureHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeightListener();
    }

    public AutoMeasureHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeightListener();
    }

    private void initHeightListener() {
        // 监听变化,调整高度
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // A layout manager must be set before the first global layout, since it is used
                // here without a check.
                if (getLayoutManager().getItemCount() > 0) {
                    int totalHeight = calculateTotalHeight();
                    // A zero total, for example when no item views are attached yet, keeps the
                    // listener for a later layout pass.
                    if (totalHeight > 0) {
                        applyHeight(totalHeight);
                        // 移除监听
                        if (Build.VERSION.SDK_INT < 16) {
                            // Below API 16 only the older method name exists.
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            }

        });
    }

    private int calculateTotalHeight() {
        int totalHeight = 0;

        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return totalHeight;
        }

        final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();

        // getOrientation() 为 0 时只测量第一个item, 否则累加所有item的高度
        if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            View view = layoutManager.findViewByPosition(0);
            totalHeight = measureItemHeight(view);
        } else {
            int count = layoutManager.getItemCount();
            for (int i = 0; i < count; i++) {
                // Positions without an attached view give null and add 0, so the sum covers only
                // items already laid out.
                View view = layoutManager.findViewByPosition(i);
                totalHeight += measureItemHeight(view);
            }
        }
        return totalHeight;
    }

    private int measureItemHeight(View view) {
        int height = 0;
        if (view != null) {
            // Both parent specs are 0, which is an unspecified size of 0, so the item reports its
            // natural height rather than one limited by this view.
            measureChild(view, 0, 0);
            height = view.getMeasuredHeight();
        }
        return height;
    }

    private void applyHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The view must already have layout params, so it has to be inside a parent when this
        // runs.
        params.height = height;
        setLayoutParams(params);
    }
}
