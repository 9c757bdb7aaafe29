/*
 * Turns integer IDs into readable event labels and passes click, daily-visitor and related events
 * to the analytics calls in sendEvent and reportUv, keeping that work off the main thread. The
 * singleton fills two SparseArrays by reflection once, when getInstance first creates it, and
 * getEventName reads them. Each track method builds an event string as action + "." + label
 * (trackUvOncePerDay uses category + "." + label). The once-per-day paths also keep a last-report
 * time in shared preferences under "UV_" + event and send a report_uv record only when more than a
 * day has passed since that time.
 */
package com.pribelio.usereasyhin.utils;

import android.util.SparseArray;

import com.pribelio.common.AppResources;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.AppStyleables;
import com.pribelio.usereasyhin.EHApp;

import java.lang.reflect.Field;

public class EventTracker {
    private static EventTracker instance;

    private EventTracker() {
        loadEventNames();
    }

    /**
     * Lazy singleton guarded by the class lock, so the reflection scan in the constructor runs at
     * most once.
     */
    public static synchronized EventTracker getInstance() {
        if (null == instance) {
            instance = new EventTracker();
        }

        return instance;
    }

    /**
     * Primary labels: the name of each public Integer field of AppResources.IdRes, keyed by its
     * value.
     */
    private SparseArray<String> nameById = new SparseArray<>();
    /**
     * Second-choice labels, taken from AppStyleables.RequestCodes, used only for IDs missing from
     * nameById.
     */
    private SparseArray<String> fallbackNameById = new SparseArray<>();

    /**
     * Returns the IdRes field name when there is one, otherwise the RequestCodes name, otherwise
     * null. Callers that concatenate a null label get the literal text "null", so id 5 with no
     * match under action "tap" becomes "tap.null".
     */
    public static String getEventName(int id) {
        String key = getInstance().nameById.get(id);
        return key == null? getInstance().fallbackNameById.get(id) : key;
    }

    private void loadEventNames() {
        try {
            // getFields gives no fixed order, so when two fields share a value the one put last
            // wins and which name that is can vary.
            for (Field field : AppResources.IdRes.class.getFields()) {
                try {
                    // These are static fields, so the object argument to get is ignored. Fields
                    // whose value is not a boxed Integer are skipped.
                    Object fieldValue = field.get(AppResources.IdRes.class);
                    if (fieldValue instanceof Integer) {
                        nameById.put((Integer) fieldValue, field.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            for (Field field : AppStyleables.RequestCodes.class.getFields()) {
                try {
                    Object fieldValue = field.get(AppStyleables.RequestCodes.class);
                    if (fieldValue instanceof Integer) {
                        fallbackNameById.put((Integer) fieldValue, field.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always posts to the async handler, even off the main thread, because the label lookup can
     * run the reflection scan on first use.
     */
    public void trackEventById(final String category, final String action, final int id) {
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                String label = getEventName(id);
                trackEvent(category, action, label);
            }
        });

    }

    public void trackProductClick(String action, final int id) {
        trackEventById(EventConstants.CATEGORY_PRODUCT_CLICK, action, id);
    }

    public void trackEvent(final String category,
                           final String action,
                           final String label) {
        // For example, action "open" and label "banner" give "open.banner", which is sent under
        // the given category.
        final String event = action + "." + label;
        // On the main thread the send is posted to the async handler. Elsewhere it runs inline on
        // the caller's thread.
        if (AppUtils.isMainThread()) {
            ThreadUtils.runOnAsyncHandler(new Runnable() {
                @Override
                public void run() {
                    sendEvent(category, event);
                }
            });
        } else {
            sendEvent(category, event);
        }
    }

    public void trackEventOncePerDay(final String category,
                                     final String action,
                                     final String label, final boolean uvForKey) {
        final String event = action + "." + label;
        // The last report time is read on the thread that records the event, after any hand-off.
        if (AppUtils.isMainThread()) {
            ThreadUtils.runOnAsyncHandler(new Runnable() {
                @Override
                public void run() {
                    // The preference read happens inside the posted task, so the value passed in
                    // is the one current when the event is recorded.
                    recordEvent(category, event, uvForKey, SharePreferenceUtil.getLong(
                            BasePribeLioApp.getInstance(), "UV_" + event));
                }
            });
        } else {
            recordEvent(category, event, uvForKey, SharePreferenceUtil.getLong(
                    BasePribeLioApp.getInstance(), "UV_" + event));
        }
    }

    public void trackProductClickFlag(String action, String label, boolean uvForKey) {
        trackEventOncePerDay(EventConstants.CATEGORY_PRODUCT_CLICK, action, label, uvForKey);
    }

    public void trackEventByIdOncePerDay(final String category,
                                         final String action,
                                         final int id, final boolean uvForKey) {

        // The ID lookup runs on the async handler. trackEventOncePerDay then sees a non-main
        // thread and records inline.
        ThreadUtils.runOnAsyncHandler(new Runnable() {
            @Override
            public void run() {
                String label = getEventName(id);
                trackEventOncePerDay(category, action, label, uvForKey);
            }
        });

    }

    public void trackProductClickOncePerDay(String action, final int id, boolean uvForKey) {
        trackEventByIdOncePerDay(EventConstants.CATEGORY_PRODUCT_CLICK, action, id, uvForKey);
    }

    public void trackProductClickByName(String action, String name){
        trackEvent(EventConstants.CATEGORY_PRODUCT_CLICK, action, name);
    }

    /**
     * The event is always sent. The daily visitor report is added only when uvForKey is set.
     */
    private void recordEvent(String category, String event, boolean uvForKey, long lastReportTime) {
        sendEvent(category, event);


        // 86,400,000 ms is 24 hours and the test is strict: last report at T and now T +
        // 86,400,000 does not report, while T + 86,400,001 does and stores the new time.
        if (uvForKey && System.currentTimeMillis() - lastReportTime > 86400000) {
            reportUv(event);
            SharePreferenceUtil.putLong(BasePribeLioApp.getInstance(),
                    "UV_" + event, System.currentTimeMillis());
        }
    }

    /**
     * Each event goes to three sinks in turn: the log, the com.b.a.b.a call with the category, and
     * the click reporter.
     */
    private void sendEvent(String category, String event) {
        com.apkfuns.logutils.LogUtils.e("event:" + category + "." + event);
        com.b.a.b.a(EHApp.getInstance(), category, event);
        ReportManager.getClickReporter().recordClick(event);

    }

    /**
     * Runs on the calling thread with no hand-off. Its key is "UV_" + category + "." + label, and
     * it sends only the report_uv record, never sendEvent.
     */
    public void trackUvOncePerDay(final String category, final String label) {
        final String event = category + "." + label;
        final long lastReportTime = SharePreferenceUtil.getLong(BasePribeLioApp.getInstance(),
                "UV_" + event);
        if (System.currentTimeMillis() - lastReportTime > 86400000) {
            reportUv(event);
            SharePreferenceUtil.putLong(BasePribeLioApp.getInstance(),
                    "UV_" + event, System.currentTimeMillis());
        }
    }

    /**
     * Daily-visitor records go out under the fixed category "report_uv" with the event string as
     * their value.
     */
    private void reportUv(final String event) {
        com.apkfuns.logutils.LogUtils.e("event:" + event);
        com.b.a.b.a(EHApp.getInstance(), "report_uv", event);
    }

    private static class EventConstants {
        public static final String CATEGORY_PRODUCT_CLICK = "product_btn_click";
    }
}
