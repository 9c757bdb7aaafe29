package com.pribelio.usereasyhin.fragment;

import android.view.View;

import com.pribelio.common.entity.PeriodContent;
import com.pribelio.common.protocol.Request;

import java.util.List;

/**
 * A page of contents for PeriodQuestionFragment. The request code is the request type: 1 replaces
 * the contents and caches them, 2 appends. An empty page ends load more.
 */
public class PeriodContentSuccessListener implements Request.SuccessResponseListener<List<PeriodContent>> {

    private final PeriodQuestionFragment fragment;

    public PeriodContentSuccessListener(PeriodQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int requestType, List<PeriodContent> response) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (requestType == 1) {
            fragment.contents.clear();
        }
        fragment.contents.addAll(response);
        if (requestType == 1) {
            fragment.saveContents();
        }
        fragment.listView.finishLoadMore();
        boolean more = !response.isEmpty();
        fragment.listView.setLoadMoreEnable(more);
        fragment.listView.setFooterViewVisibility(more ? View.VISIBLE : View.GONE);
        fragment.updateAdapter();
        if (fragment.contents.isEmpty()) {
            fragment.showEmpty();
        } else {
            fragment.showContent();
        }
    }
}
