/*
 * Clears the detail page's enabled field after the server accepts the oppose request, then logs
 * the message the server sent back.
 */
package com.pribelio.usereasyhin.activity;

import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.LogWrapper;

/**
 * The server took the oppose vote: the page allows no further vote.
 */
public class NegativeCommentSuccessListener implements Request.SuccessResponseListener<RegisterRequest.CommonResult> {

    private final HotQuestionDetailsActivity activity;

    public NegativeCommentSuccessListener(HotQuestionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, RegisterRequest.CommonResult result) {
        // PraiseSuccessListener clears the same field, so after either accepted vote enabled is
        // false and stays false for this page.
        activity.enabled = false;
        LogWrapper.i("HotQuestionDetailsActivity", "oppose vote sent: " + result.getMsg());
    }
}
