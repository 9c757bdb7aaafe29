package com.pribelio.usereasyhin.activity;

import com.pribelio.common.entity.HotQuestion;
import com.pribelio.usereasyhin.ui.view.XListView;

import java.util.List;

/**
 * Pull down asks for the questions newer than the newest cached one (update type 1); scrolling to
 * the end asks for those older than the last one shown (update type 2).
 */
public class HotQuestionRefreshListener implements XListView.XListViewListener {

    private final HotQuestionListActivity activity;

    public HotQuestionRefreshListener(HotQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.isRefreshing = true;
        int newestId = activity.questionCache != null ? activity.questionCache.getMaxKey(activity.tagId) : activity.maxKey;
        activity.requestHotQuestions(2, newestId, activity.tagId, 1, activity.new ResponseHandler(1));
    }

    @Override
    public void onLoadMore() {
        List<HotQuestion> shown = activity.adapter.getData();
        int lastId = shown.isEmpty() ? 0 : shown.get(shown.size() - 1).getId();
        activity.requestHotQuestions(3, lastId, activity.tagId, 2, activity.new ResponseHandler(2));
    }
}
