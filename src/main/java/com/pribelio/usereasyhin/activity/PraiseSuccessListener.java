/*
 * Clears the detail page's enabled field after the server accepts the praise, then logs the
 * message the server sent back.
 */
package com.pribelio.usereasyhin.activity;

import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.LogWrapper;

/**
 * The server took the praise: the page allows no further vote.
 */
public class PraiseSuccessListener implements Request.SuccessResponseListener<RegisterRequest.CommonResult> {

    private final HotQuestionDetailsActivity activity;

    public PraiseSuccessListener(HotQuestionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, RegisterRequest.CommonResult result) {
        // NegativeCommentSuccessListener clears the same field, so after either accepted vote
        // enabled is false for this page.
        activity.enabled = false;
        LogWrapper.i("HotQuestionDetailsActivity", "praise sent: " + result.getMsg());
    }
}
