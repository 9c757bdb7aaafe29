package com.pribelio.usereasyhin.activity;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * A failed request ends whatever refresh or load is showing, and an empty list falls back to the
 * questions cached for the tag.
 */
public class HotQuestionFailListener implements Request.FailResponseListener {

    private final HotQuestionListActivity activity;
    private final int tagId;

    public HotQuestionFailListener(HotQuestionListActivity activity, int tagId) {
        this.activity = activity;
        this.tagId = tagId;
    }

    @Override
    public void onFailure(int id, int localErrorCode, int serviceErrorCode, String msg) {
        ToastUtils.showToast("网络异常");
        if (activity.isRefreshing) {
            activity.listView.stopRefresh();
            activity.isRefreshing = false;
        }
        activity.listView.stopLoadMore();
        activity.refreshHelper.c();
        if (activity.adapter.getCount() == 0 && activity.questionCache != null) {
            activity.adapter.setData(activity.questionCache.getEntries(5, tagId), true);
        }
    }
}
