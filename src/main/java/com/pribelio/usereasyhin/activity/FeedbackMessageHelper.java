package com.pribelio.usereasyhin.activity;

import com.pribelio.usereasyhin.fragment.FeedbackCountListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands the count of unread customer service replies to the screens that show it. HomePageActivity
 * owns one and passes each new count on.
 */
public class FeedbackMessageHelper {

    private final List<FeedbackCountListener> listeners = new ArrayList<>();

    public void addListener(FeedbackCountListener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners whose screen is gone are dropped.
     */
    public void notifyCountChanged(int count) {
        Iterator<FeedbackCountListener> it = listeners.iterator();
        while (it.hasNext()) {
            if (!it.next().onCountChanged(count)) {
                it.remove();
            }
        }
    }
}
