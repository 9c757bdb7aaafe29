// Stand-in for the WeChat SDK's WXAPIFactory under its obfuscated name com.tencent.b.b.h.d (billing is not rebuilt).
package com.tencent.b.b.h;

import android.content.Context;

/**
 * No WeChat client is present here, so a pay request is not handed over (nothing is paid) unless a
 * test says a client takes it.
 */
public final class d {

    private static boolean clientTakesRequests;

    private d() {
    }

    /** For tests only: whether a WeChat client takes pay requests. */
    public static void setClientForTest(boolean takesRequests) {
        clientTakesRequests = takesRequests;
    }

    /** Obfuscated name of createWXAPI. */
    public static a a(Context context, String appId) {
        return new a() {
            @Override
            public boolean a(com.tencent.b.b.g.a request) {
                return clientTakesRequests;
            }
        };
    }
}
