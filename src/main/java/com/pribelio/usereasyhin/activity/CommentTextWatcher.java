package com.pribelio.usereasyhin.activity;

import android.text.Editable;

import com.pribelio.usereasyhin.ui.voice.SimpleTextWatcher;

/**
 * Shows the comment's length under ConversationEvaluateActivity's comment box, in the layout's
 * "0/100" form.
 */
class CommentTextWatcher extends SimpleTextWatcher {
    private final ConversationEvaluateActivity activity;

    CommentTextWatcher(ConversationEvaluateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.wordCountView.setText(s.length() + "/100");
    }
}
