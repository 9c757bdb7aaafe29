// Stand-in for an unnamed statistics SDK's StatAgent (not served by any registry).
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public final class StatAgent {

    private StatAgent() {
    }

    /** An event, written to the debug log. */
    public static void onEvent(Context context, String eventId) {
        Log.d("Analytics", "event " + eventId);
    }
}
