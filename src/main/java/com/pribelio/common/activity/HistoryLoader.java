/*
 * Pages older chat history into ChatActivity, reading and updating its historyOffset, adapter,
 * list and loading footer. Each run moves the offset back by up to ten rows. It then queries the
 * content provider again from the new offset, with a limit that covers both the rows already shown
 * and the new ones, and keeps the view anchored on the row that was at the top.
 */
package com.pribelio.common.activity;

import android.database.Cursor;
import android.view.View;

/**
 * Loads the ten messages before the oldest one shown, keeping the rows already on screen.
 */
class HistoryLoader implements Runnable {

    private final ChatActivity activity;

    HistoryLoader(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        int shown = activity.adapter.getCount();
        // The offset never goes below 0: 25 becomes 15 with added 10, while 4 becomes 0 with added
        // 4.
        int newOffset = Math.max(0, activity.historyOffset - 10);
        int added = activity.historyOffset - newOffset;
        activity.historyOffset = newOffset;
        if (added > 0) {
            // With newOffset 15, 20 rows shown and 10 added, the limit is "15,30" and reads rows
            // 15 to 44, oldest first.
            String limit = "ts ASC limit " + newOffset + "," + (shown + added);
            Cursor cursor = activity.getContentResolver().query(activity.chatUri, null, "chat_uid=? and login_id=?",
                    new String[]{String.valueOf(activity.talkerUin), String.valueOf(activity.loginId)}, limit);
            activity.adapter.changeCursor(cursor);
            // The new rows are placed above the old ones, so selecting position added keeps the
            // previous top row on screen.
            activity.listView.setSelection(added);
        }
        activity.loadingFooter.setVisibility(View.GONE);
        // Further loading stops once the offset reaches 0.
        activity.canLoadMore = newOffset > 0;
    }
}
