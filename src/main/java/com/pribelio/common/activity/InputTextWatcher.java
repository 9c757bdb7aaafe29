/*
 * Attached to ChatActivity's text input. After every edit it toggles sendBtn and addBtn so that
 * exactly one of them is visible.
 */
package com.pribelio.common.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the send button instead of the "+" button while the input holds text.
 */
class InputTextWatcher implements TextWatcher {

    private final ChatActivity activity;

    InputTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the length is tested, so input made only of spaces still counts as text and shows
        // the send button.
        boolean hasText = s.length() > 0;
        activity.sendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
        activity.addBtn.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }
}
