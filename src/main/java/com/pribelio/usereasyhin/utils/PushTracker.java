/*
 * Reports push-related events by building action + "." + id and passing it with the category
 * "report_push" to com.b.a.b.a. When called on the main thread the call is posted to the async
 * handler; on other threads it runs inline.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.utils.ThreadUtils;

public class PushTracker {

    private static PushTracker instance;

    private PushTracker() {

    }

    /**
     * Lazy singleton guarded by the class lock. The class holds no state beyond the instance.
     */
    public synchronized static PushTracker getInstance() {
        if (null == instance) {
            instance = new PushTracker();
        }

        return instance;
    }

    public void trackPush(String action, String id) {
        final String event = action + "." + id;
        if (AppUtils.isMainThread()) {
            ThreadUtils.runOnAsyncHandler(new Runnable() {
                @Override
                public void run() {
                    sendPushReport(event);
                }
            });
        } else {
            sendPushReport(event);
        }
    }

    private void sendPushReport(String event) {
        com.b.a.b.a(BasePribeLioApp.getInstance(), "report_push", event);
    }
}
