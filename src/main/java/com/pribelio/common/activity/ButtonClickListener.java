/*
 * Handles clicks on ChatActivity's emoticon and "+" buttons by reading and writing the activity's
 * package-visible fields directly. A click on a button that is already selected calls
 * hideInputPanel. Otherwise the matching fragment is built on first use and kept on the activity,
 * and the other button is deselected. The fragment is swapped into the bottom host only if it
 * isn't already there, the host is made visible and the soft keyboard is hidden. The buttons'
 * selected state marks which panel is open.
 */
package com.pribelio.common.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pribelio.common.AppResources;
import com.pribelio.common.fragment.EmotionFragment;
import com.pribelio.usereasyhin.fragment.ChatMediaFragment;

/**
 * The emoticon and "+" buttons of the chat input: each opens its panel below the input, or closes
 * it when it is already open.
 */
class ButtonClickListener implements View.OnClickListener {

    private final ChatActivity activity;

    ButtonClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A selected button means its panel is the one showing, so a second click on it closes the
        // panel instead of reopening it.
        if (v.isSelected()) {
            activity.hideInputPanel();
            return;
        }
        Fragment panel;
        if (v.getId() == AppResources.id.chat_emotion_btn) {
            // Each fragment is built once and then reused, so its listeners are set only at
            // creation; the activity itself receives the emoticon item clicks.
            if (activity.emotionFragment == null) {
                activity.emotionFragment = new EmotionFragment();
                activity.emotionFragment.setItemClickListener(activity);
            }
            panel = activity.emotionFragment;
            activity.addBtn.setSelected(false);
        } else {
            if (activity.mediaFragment == null) {
                activity.mediaFragment = new ChatMediaFragment();
                activity.mediaFragment.setAlbumListener(activity);
                activity.mediaFragment.setTakePicListener(activity);
            }
            panel = activity.mediaFragment;
            activity.emotionBtn.setSelected(false);
        }
        v.setSelected(true);
        // Comparing with hostFragment skips a new replace transaction when this panel is already
        // in the host, for example when it was hidden and is being reopened.
        if (activity.hostFragment != panel) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(AppResources.id.chat_bottom_fragment_host, panel).commit();
            activity.hostFragment = panel;
        }
        activity.bottomHost.setVisibility(View.VISIBLE);
        // The keyboard is hidden so that the panel takes its place below the input.
        activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
    }
}
