// Stand-in for an unnamed reporting SDK's Analytics (not served by any registry).
package com.stat.report;

import android.content.Context;
import android.util.Log;

public final class Analytics {

    private Analytics() {
    }

    /** An event, written to the debug log. */
    public static void report(Context context, String eventId) {
        Log.d("Analytics", "report " + eventId);
    }
}
