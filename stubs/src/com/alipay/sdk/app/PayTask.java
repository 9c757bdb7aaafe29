// Stand-in for the Alipay SDK's PayTask (billing is not rebuilt): every payment answers cancelled unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's result status for a payment the user cancelled. */
    private static final String STATUS_CANCELLED = "6001";

    private static String answer = STATUS_CANCELLED;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result status that later payments answer ("9000" is paid). */
    public static void setAnswerForTest(String resultStatus) {
        answer = resultStatus;
    }

    /** Pays the order; the map carries the resultStatus. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", answer);
        return result;
    }
}
