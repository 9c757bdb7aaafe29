package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelio.usereasyhin.view.ptr.PtrFrameLayout;
import com.pribelio.usereasyhin.view.ptr.PtrHandler;
import com.pribelio.usereasyhin.view.ptr.PtrHandlerUtils;
import com.pribelio.usereasyhin.view.ptr.PtrUIHandler;

/**
 * Pull-to-refresh frame around a PinnedSectionListView: a pull from the top asks for a refresh,
 * reaching the end of the list asks for more items.
 */
public class PinnedPullToRefreshListView extends PtrFrameLayout {

    private PinnedSectionListView listView;
    private RefreshListener refreshListener;

    public PinnedPullToRefreshListView(Context context) {
        super(context);
        initViews(null);
    }

    public PinnedPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public PinnedPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        listView = new PinnedSectionListView(getContext(), attrs);
        listView.setId(android.R.id.list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setFooterDividersEnabled(false);
        listView.setOnLoadMoreListener(new AutoLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
            }
        });
        addView(listView, new ViewGroup.LayoutParams(-1, -1));

        PtrHeader header = new PtrHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler((PtrUIHandler) header);
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrHandlerUtils.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        setDurationToCloseHeader(200);
    }

    public void setOnPullToRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void autoRefresh() {
        startAutoRefresh();
    }

    public void onRefreshComplete() {
        refreshComplete();
    }

    public void onLoadMoreComplete() {
        listView.finishLoadMore();
    }

    public void setLoadMoreEnable(boolean loadMoreEnabled) {
        listView.setLoadMoreEnable(loadMoreEnabled);
    }

    public void setLoadMoreFooterViewVisibility(int visibility) {
        listView.setFooterViewVisibility(visibility);
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** RefreshListener under the name that some screens implement. */
    public interface OnPullToRefreshListener extends RefreshListener {
    }
}
