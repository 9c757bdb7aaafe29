/*
 * Detects the soft keyboard showing and hiding by watching global layout changes of a container
 * view. It compares the root view height with the visible window frame. setListener stores the
 * callback and registers the layout listener, and removeListener detaches it. Each layout pass
 * updates keyboardVisible, reports only transitions and records the first keyboard height seen.
 * Static helpers read the status bar height by reflection and hide the keyboard for a view.
 */
package com.pribelio.usereasyhin.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHeightHelper {

    private Context context;
    private ViewGroup container;
    private KeyboardListener listener;
    /**
     * Tracked so callbacks fire only on a change, not on every layout pass.
     */
    private boolean keyboardVisible;
    private int statusBarHeight;
    /**
     * Zero until the keyboard is first seen, then kept; later keyboard size changes do not update
     * it.
     */
    private int keyboardHeight;

    public KeyboardHeightHelper(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        statusBarHeight = getStatusBarHeight(context);
    }

    /**
     * The listener is set before registration because the layout callback uses it directly.
     */
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeListener() {
        // Below API 16 only the older removal method exists, so the call is chosen by SDK level.
        if (Build.VERSION.SDK_INT < 16)
            container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        else
            container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            container.getWindowVisibleDisplayFrame(r);
            int viewBottom = container.getRootView().getHeight();
            int frameBottom = r.bottom - r.top;
            // heightDiff is the part of the root view the window does not show. For example, a
            // 1920 px root with a frame from 72 to 1920 gives 1848 and a difference of 72; if the
            // keyboard moves the frame bottom to 1100, the difference is 892.
            int heightDiff = viewBottom - frameBottom;

            // With a 72 px status bar, that 892 px difference stores a keyboard height of 820 px;
            // the check against zero keeps only the first value.
            if (keyboardHeight == 0 && heightDiff > statusBarHeight)
                keyboardHeight = heightDiff - statusBarHeight;

            // A difference no larger than the status bar height counts as hidden, so the status
            // bar alone never reads as a keyboard. If the reflection lookup failed and
            // statusBarHeight is 0, any positive difference counts as shown.
            if (keyboardVisible) {
                if (heightDiff <= statusBarHeight) {
                    keyboardVisible = false;
                    listener.onKeyboardHidden();
                }
            } else {
                if (heightDiff > statusBarHeight) {
                    keyboardVisible = true;
                    listener.onKeyboardShown();
                }
            }
        }
    };

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // The status bar dimension id is read by reflection from the platform's internal
            // resource class; any failure leaves the height at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int statusBarHeightRes = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static void hideKeyboard(Context context, View view) {
        // The view only supplies the window token, so any view in the same window serves.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
