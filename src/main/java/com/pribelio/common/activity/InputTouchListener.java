package com.pribelio.common.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the text input closes the emoticon or media panel, since the keyboard takes its place.
 */
class InputTouchListener implements View.OnTouchListener {

    private final ChatActivity activity;

    InputTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideInputPanel();
        }
        return false;
    }
}
