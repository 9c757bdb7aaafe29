// Stand-in for a Umeng analytics class under its obfuscated name b_2 (not served by any registry).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class b_2 {

    private b_2() {
    }

    /** An event, written to the debug log. */
    public static void b(Context context, String eventId) {
        Log.d("Analytics", "event " + eventId);
    }
}
