// Stand-in for an unnamed analytics SDK's AnalyticsAgent (not served by any registry).
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    /** An event with attributes, written to the debug log. */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d("Analytics", "event " + eventId + " " + attributes);
    }
}
