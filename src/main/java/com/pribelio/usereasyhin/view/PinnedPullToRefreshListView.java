package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame around a PinnedSectionListView: a pull from the top asks for a refresh,
 * reaching the end of the list asks for more items. Screens that take the frame as a plain
 * PullToRefreshListView work with it as well.
 */
public class PinnedPullToRefreshListView extends PullToRefreshListView {

    public PinnedPullToRefreshListView(Context context) {
        super(context);
    }

    public PinnedPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected AutoLoadMoreExpandableListView createListView(AttributeSet attrs) {
        return new PinnedSectionListView(getContext(), attrs);
    }

    public void setOnPullToRefreshListener(final RefreshListener listener) {
        super.setOnPullToRefreshListener(listener == null ? null : new PullToRefreshListView.RefreshListener() {
            @Override
            public void onPullDownRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    public void onRefreshComplete() {
        refreshComplete();
    }

    public void onLoadMoreComplete() {
        loadMoreComplete();
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** RefreshListener under the name that some screens implement. */
    public interface OnPullToRefreshListener extends RefreshListener {
    }
}
