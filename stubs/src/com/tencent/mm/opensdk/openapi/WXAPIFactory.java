// Stand-in for the WeChat SDK's WXAPIFactory (billing is not rebuilt).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * No WeChat client is present here, so a pay request is not handed over (nothing is paid) unless a
 * test says a client takes it.
 */
public final class WXAPIFactory {

    private static boolean clientTakesRequests;

    private WXAPIFactory() {
    }

    /** For tests only: whether a WeChat client takes pay requests. */
    public static void setClientForTest(boolean takesRequests) {
        clientTakesRequests = takesRequests;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(PayReq request) {
                return clientTakesRequests;
            }
        };
    }
}
