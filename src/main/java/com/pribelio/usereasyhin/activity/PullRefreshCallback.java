package com.pribelio.usereasyhin.activity;

/**
 * A pull caught by the list's refresh helper reloads the list as on the first load, whose handler
 * (mode 0) ends the helper's refresh.
 */
public class PullRefreshCallback implements com.a.a.a.Callback {

    private final HotQuestionListActivity activity;

    public PullRefreshCallback(HotQuestionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        int newestId = activity.questionCache != null ? activity.questionCache.getMaxKey(activity.tagId) : activity.maxKey;
        activity.requestHotQuestions(1, newestId, activity.tagId, 1, activity.new ResponseHandler(0));
    }
}
