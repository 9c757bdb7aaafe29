package com.pribelio.usereasyhin.fragment;

import com.pribelio.common.protocol.ColumnListReqeust;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.utils.SerializableFileCache;

import java.util.ArrayList;

/**
 * A page of essays for InfoFragment. The request code is the update type: 1 replaces the list and
 * is kept as the "info_essay" cache, 2 appends to it. An empty page ends load more.
 */
public class EssayListSuccessListener implements Request.SuccessResponseListener<ArrayList<ColumnListReqeust.EssayEntity>> {

    private final InfoFragment fragment;

    public EssayListSuccessListener(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int updateType, ArrayList<ColumnListReqeust.EssayEntity> essays) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (updateType == 1) {
            fragment.essayAdapter.setEssays(essays);
            fragment.pullToRefreshList.refreshComplete();
            SerializableFileCache.saveObjectAsync("info_essay", essays, null);
        } else {
            fragment.essayAdapter.addEssays(essays);
            fragment.pullToRefreshList.loadMoreComplete();
        }
        fragment.pullToRefreshList.setLoadMoreEnable(!essays.isEmpty());
        if (fragment.essayAdapter.getCount() > 0) {
            fragment.showContent();
        } else {
            fragment.showEmpty();
        }
    }
}
