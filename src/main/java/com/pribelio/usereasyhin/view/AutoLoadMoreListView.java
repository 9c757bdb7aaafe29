/*
 * A ListView that asks a listener for more data when the user scrolls near the end, with a footer
 * that shows either a loading row or an all-loaded row. The view registers itself as its own
 * scroll listener and holds any outside scroll listener aside, passing each scroll callback on to
 * it first. Once onScroll has fired onLoadMore, no new request is made until the caller clears the
 * running flag with finishLoadMore or setLoadMoreRunning(false). setLoadMoreEnable switches the
 * footer between its two rows.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pribelio.usereasyhin.R;

/**
 * 自动加载更多ListView
 */
public class AutoLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollListener scrollListener;
    private OnLoadMoreListener loadMoreListener;

    private View loadingView, loadAllView;
    private View footerView;

    private boolean loadMoreEnable;
    private boolean loadMoreRunning;

    public AutoLoadMoreListView(Context context) {
        super(context);
        initView();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        if (canAutoLoad()) {
            // This goes through the override below; because the argument is this view, it reaches
            // the platform listener slot.
            setOnScrollListener(this);
        }

        View footer = View.inflate(getContext(), R.layout.view_footer, null);
        loadAllView = footer.findViewById(R.id.layout_load_all);
        loadingView = footer.findViewById(R.id.layout_loading);
        footerView = footer.findViewById(R.id.container);
        // The footer is added as not selectable, so taps on the loading row do not act as item
        // clicks.
        addFooterView(footer, null, false);
        // loadMoreEnable is still false here, so the footer starts by showing the all-loaded row.
        setLoadMoreEnable(loadMoreEnable);
    }

    public boolean canAutoLoad() {
        return true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        if (loadMoreEnable) {
            loadingView.setVisibility(VISIBLE);
            loadAllView.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            loadAllView.setVisibility(VISIBLE);
        }
    }

    public void finishLoadMore() {
        loadMoreRunning = false;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only this view itself, or any listener when auto-loading is off, is handed to the
        // platform; other listeners are kept and called from onScroll and onScrollStateChanged.
        if (listener instanceof AutoLoadMoreListView || !canAutoLoad()) {
            super.setOnScrollListener(listener);
        } else {
            scrollListener = listener;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Fires when fewer than 3 rows remain below the visible ones: with totalItemCount 20,
        // first 15 and 4 visible, 20 - 15 - 4 = 1, so more is loaded.
        if (getAdapter() != null && getAdapter().getCount() != 0
                && loadMoreListener != null
                && loadMoreEnable
                && !loadMoreRunning
                && (totalItemCount - firstVisibleItem - visibleItemCount < 3)) {
            // The flag is set before calling out, so scroll events during the load cannot start a
            // second request.
            loadMoreRunning = true;
            loadMoreListener.onLoadMore();
        }
    }

    public void setFooterViewVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    public View getFooterView() {
        return footerView;
    }

    public boolean isLoadMoreRunning() {
        return loadMoreRunning;
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void setLoadMoreRunning(boolean loadMoreRunning) {
        this.loadMoreRunning = loadMoreRunning;
    }

    public interface OnLoadMoreListener {

        void onLoadMore();
    }

}
