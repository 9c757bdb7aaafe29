// Stand-in for the Alipay SDK's PayTask under its obfuscated name b (billing is not rebuilt).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class b extends PayTask {

    public b(Activity activity) {
        super(activity);
    }

    /** Obfuscated name of payV2. */
    public Map<String, String> b(String orderInfo, boolean showLoading) {
        return payV2(orderInfo, showLoading);
    }
}
