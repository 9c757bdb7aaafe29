/*
 * Checks each touch-down before the children see it. When a text field holds focus and the touch
 * lands outside it and outside every visible ignored view, the keyboard is hidden and focus is
 * cleared. Hit tests compare raw screen coordinates with each view's on-screen bounds and reuse a
 * single Rect.
 */
package com.pribelio.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A root layout that hides the soft keyboard when the user touches outside the focused text field
 * and outside the views added with {@link #addIgnoreView(View)}. Touches still reach the children.
 */
public class HideKeyboardLayout extends RelativeLayout {

    private final List<View> ignoreViews = new ArrayList<View>();
    private final Rect hitRect = new Rect();

    public HideKeyboardLayout(Context context) {
        super(context);
    }

    public HideKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addIgnoreView(View view) {
        // Null and duplicate views are dropped, so the list holds each view at most once.
        if (view != null && !ignoreViews.contains(view)) {
            ignoreViews.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a gesture that starts inside the field and moves outside
        // keeps the keyboard open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focused = findFocus();
            if (focused instanceof EditText) {
                // Raw coordinates are needed because isInside measures bounds with
                // getLocationOnScreen, which also uses screen space.
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                if (!isInside(focused, x, y) && !isInsideIgnoreView(x, y)) {
                    InputMethodManager manager = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    }
                    // After focus is cleared, the next touch-down finds no focused EditText and
                    // does nothing until a field is focused again.
                    focused.clearFocus();
                }
            }
        }
        // Always returns RelativeLayout's own decision, so this check never consumes the touch and
        // the child under it still receives it.
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isInsideIgnoreView(int x, int y) {
        for (View view : ignoreViews) {
            // A hidden view keeps its bounds, so visibility is checked to stop an invisible
            // ignored view from blocking the hide.
            if (view.getVisibility() == VISIBLE && isInside(view, x, y)) {
                return true;
            }
        }
        return false;
    }

    private boolean isInside(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Width and height are the laid-out size, so a view not yet laid out gives an empty rect
        // that contains no point.
        hitRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return hitRect.contains(rawX, rawY);
    }
}
