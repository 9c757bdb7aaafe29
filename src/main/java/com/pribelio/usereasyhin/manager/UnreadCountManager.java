package com.pribelio.usereasyhin.manager;

import android.content.Context;
import android.content.Intent;

import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.activity.WelcomeActivity;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.DatabaseHelper;

/**
 * The unread count on the launcher icon: unread consult replies, fast consult messages, plan
 * messages and chat messages from customer service and the health adviser, sent with the
 * launchers' BADGE_COUNT_UPDATE broadcast.
 */
public class UnreadCountManager {

    public static void updateAppBadge() {
        Context context = EHApp.getInstance();
        int count = ConsultManager.getTotalCount() + ConversationManager.sumUnread()
                + DatabaseHelper.getPlanConsultStore().sumUnreadCount()
                + SharePreferenceUtil.getInt(context, "feedback.meesage.count")
                + SharePreferenceUtil.getInt(context, "health.message.count");
        sendBadge(context, count);
    }

    /** Clears the chat message counts and the icon count, on sign-out. */
    public static void resetMessageCounts() {
        Context context = EHApp.getInstance();
        SharePreferenceUtil.putInt(context, "feedback.meesage.count", 0);
        SharePreferenceUtil.putInt(context, "health.message.count", 0);
        sendBadge(context, 0);
    }

    private static void sendBadge(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", WelcomeActivity.class.getName());
        context.sendBroadcast(intent);
    }
}
