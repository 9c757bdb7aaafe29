// Stand-in for the XG (Tencent) push SDK's XGPushConfig (not served by any registry).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public final class XGPushConfig {

    static final String PREFS = "xg_push_stand_in";
    static final String KEY_TOKEN = "token";

    private XGPushConfig() {
    }

    /** The device token that registerPush gave; empty before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
