package com.pribelio.usereasyhin.fragment;

import com.pribelio.common.protocol.ColumnListReqeust;
import com.pribelio.usereasyhin.utils.SerializableFileCache;

import java.util.ArrayList;

/**
 * The cached essays of InfoFragment are shown at once; the first page is then asked for anew.
 */
public class EssayCacheCallback implements SerializableFileCache.LoadCallback<ArrayList<ColumnListReqeust.EssayEntity>> {

    private final InfoFragment fragment;

    public EssayCacheCallback(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ArrayList<ColumnListReqeust.EssayEntity> essays) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (essays != null && !essays.isEmpty()) {
            fragment.essayAdapter.setEssays(essays);
            fragment.showContent();
        }
        fragment.onRefresh();
    }
}
