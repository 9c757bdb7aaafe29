/*
 * Turns a failed oppose request on the question detail page into a toast, showing the server's
 * message when there is one and a generic network-error text otherwise.
 */
package com.pribelio.usereasyhin.activity;

import android.text.TextUtils;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * The oppose vote did not reach the server: the user is told why.
 */
public class NegativeCommentFailListener implements Request.FailResponseListener {

    private final HotQuestionDetailsActivity activity;

    public NegativeCommentFailListener(HotQuestionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int id, int localErrorCode, int serviceErrorCode, String msg) {
        // Nothing is shown once the page is finishing, because the reply can arrive after the user
        // has left it.
        if (!activity.isFinishing()) {
            ToastUtils.showToast(TextUtils.isEmpty(msg) ? "网络异常" : msg);
        }
    }
}
