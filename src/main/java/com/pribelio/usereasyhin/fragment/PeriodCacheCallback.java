package com.pribelio.usereasyhin.fragment;

import com.pribelio.common.entity.PeriodContent;
import com.pribelio.usereasyhin.utils.SerializableFileCache;

import java.util.List;

/**
 * The cached contents of a PeriodQuestionFragment are shown at once; the first page is then asked
 * for anew.
 */
public class PeriodCacheCallback implements SerializableFileCache.LoadCallback<List<PeriodContent>> {

    private final PeriodQuestionFragment fragment;

    public PeriodCacheCallback(PeriodQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(List<PeriodContent> cached) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (cached != null && !cached.isEmpty()) {
            fragment.contents.clear();
            fragment.contents.addAll(cached);
            fragment.updateAdapter();
            fragment.showContent();
        }
        fragment.refreshContents();
    }
}
