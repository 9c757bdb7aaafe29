// Stand-in for an analytics agent under the obfuscated name com.c.a.b (not served by any registry).
package com.c.a;

import android.content.Context;
import android.util.Log;

public final class b {

    private b() {
    }

    /** An event with a label, written to the debug log. */
    public static void a(Context context, String eventId, String label) {
        Log.d("Analytics", "event " + eventId + " " + label);
    }
}
