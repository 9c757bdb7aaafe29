package com.pribelio.usereasyhin.fragment;

import java.lang.ref.WeakReference;

/**
 * Shows or hides the feedback notification icon of a NotLoginMineFragment when the count of unread
 * customer service replies changes. The fragment is held weakly, so a listener left behind by a
 * destroyed fragment does nothing.
 */
public class FeedbackCountListener {

    private final WeakReference<NotLoginMineFragment> fragmentRef;

    private FeedbackCountListener(NotLoginMineFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public static FeedbackCountListener create(NotLoginMineFragment fragment) {
        return new FeedbackCountListener(fragment);
    }

    /**
     * Returns false once the fragment is gone, so the caller can drop this listener.
     */
    public boolean onCountChanged(int count) {
        NotLoginMineFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return false;
        }
        fragment.setNotificationVisible(count != 0);
        return true;
    }
}
