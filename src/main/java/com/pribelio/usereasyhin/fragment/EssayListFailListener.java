package com.pribelio.usereasyhin.fragment;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * A failed essay page for InfoFragment: the essays already shown stay, with load more off until
 * the next resume; with none, the network error view offers a retry.
 */
public class EssayListFailListener implements Request.FailResponseListener {

    private final InfoFragment fragment;

    public EssayListFailListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int updateType, int localErrorCode, int serviceErrorCode, String msg) {
        if (fragment.getActivity() == null) {
            return;
        }
        ToastUtils.showToast(msg);
        if (updateType == 1) {
            fragment.pullToRefreshList.refreshComplete();
        } else {
            fragment.pullToRefreshList.loadMoreComplete();
            fragment.pullToRefreshList.setLoadMoreEnable(false);
        }
        if (fragment.essayAdapter.getCount() > 0) {
            fragment.showContent();
        } else {
            fragment.showNetworkError();
        }
    }
}
