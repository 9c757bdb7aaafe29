package com.pribelio.common.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the message list closes the keyboard and the panel below the input.
 */
class ListTouchListener implements View.OnTouchListener {

    private final ChatActivity activity;

    ListTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideInputPanel();
            activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
        }
        return false;
    }
}
