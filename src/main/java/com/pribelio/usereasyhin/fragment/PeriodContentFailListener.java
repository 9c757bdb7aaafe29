package com.pribelio.usereasyhin.fragment;

import android.view.View;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * A failed content page for PeriodQuestionFragment: load more and its footer are off until the
 * fragment resumes; with nothing shown, the network error view offers a retry.
 */
public class PeriodContentFailListener implements Request.FailResponseListener {

    private final PeriodQuestionFragment fragment;

    public PeriodContentFailListener(PeriodQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int requestType, int localErrorCode, int serviceErrorCode, String msg) {
        if (fragment.getActivity() == null) {
            return;
        }
        ToastUtils.showToast(msg);
        fragment.listView.finishLoadMore();
        fragment.listView.setLoadMoreEnable(false);
        fragment.listView.setFooterViewVisibility(View.GONE);
        fragment.updateHeight();
        if (fragment.contents.isEmpty()) {
            fragment.showNetworkError();
        } else {
            fragment.showContent();
        }
    }
}
