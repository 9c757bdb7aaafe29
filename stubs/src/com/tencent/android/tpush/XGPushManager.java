// Stand-in for the XG (Tencent) push SDK's XGPushManager (not served by any registry): a push service in this process.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Registration draws a device token once and keeps it; tags are kept per device. A push message
 * reaches the app's receiver through {@link #deliverTextMessage}, this stand-in's own call.
 */
public final class XGPushManager {

    public static final String ACTION_MESSAGE = "com.tencent.android.tpush.standin.MESSAGE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    private static final String KEY_TAGS = "tags";

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void setTag(Context context, String tag) {
        Set<String> tags = getTags(context);
        tags.add(tag);
        XGPushConfig.prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    public static void deleteTag(Context context, String tag) {
        Set<String> tags = getTags(context);
        tags.remove(tag);
        XGPushConfig.prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    /** The tags set on this device. */
    public static Set<String> getTags(Context context) {
        return new HashSet<String>(XGPushConfig.prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    /**
     * The click that started the activity: set when its intent carries the custom content of a
     * push notification under {@link #EXTRA_CUSTOM_CONTENT}, else null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        return new XGPushClickedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
    }

    /** Delivers a push message to the app's receivers, as the push service would. */
    public static void deliverTextMessage(Context context, String title, String content, String customContent) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        context.sendBroadcast(intent);
    }
}
