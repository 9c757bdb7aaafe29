/*
 * Shows a paged, pull-to-refresh list of consume records fetched with ConsumeListRequest using
 * first argument 2, inside a state layout that switches between loading, content, empty and
 * network-error views. onRefresh resets the page counter and onLoadMore advances it; both then
 * call loadData, which tags the request with fetchType 1 for refresh or 2 for load more. That same
 * fetchType comes back to handleListResult to choose between replacing and appending rows, and to
 * handleListError to choose whether the page counter is rolled back. The first attach, a reload
 * tap and an OK result for request code 102 all start again from page 1.
 */
package com.pribelio.usereasyhin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ConsumeAdapter;
import com.pribelio.usereasyhin.request.ConsumeListRequest;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

public class AppealFragment extends UserBaseFragment
        implements PullToRefreshListView.OnPullToRefreshListener {

    private PullToRefreshListView listView;
    private ConsumeAdapter adapter;

    /**
     * One-based page sent with each request; it changes before the request goes out, so a failed
     * load more has to undo its own increment.
     */
    private int page = 1;

    public static Fragment newInstance() {
        return new AppealFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only when detachContentView returns null is the layout inflated and wired; otherwise the
        // view built earlier is kept, with its adapter and rows.
        if (detachContentView() == null) {
            View rootView = inflater.inflate(R.layout.fragment_hot_question_secondary,
                    container, false);
            wrapWithStateLayout(rootView);
            initView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, with the loading state shown until handleListResult or
        // handleListError replaces it.
        showLoading();
        onRefresh();
    }

    private void initView(View rootView) {
        adapter = new ConsumeAdapter(getActivity(), null, 0);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.view_pull_to_refresh);
        listView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(this);
        listView.setDivider(R.color.background);
        listView.setDividerHeight(R.dimen.size_small);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, e.g. page 3 becomes 4 and page 4 is asked for;
        // handleListError sets it back to 3 if that load fails.
        page++;
        loadData(2);
    }

    private void loadData(final int fetchType) {
        // page is read when the request is built, so it carries the value onRefresh or onLoadMore
        // set just before.
        ConsumeListRequest r = new ConsumeListRequest(2, 0, page);
        r.registerListener(fetchType, (what, results) -> handleListResult(fetchType, what, (List) results),
                (what, code, subCode, message) -> handleListError(fetchType, what, code, subCode, message));
        r.submit();
    }

    private void handleListResult(int fetchType, int what, List results) {
        if (fetchType == 1) {
            listView.refreshComplete();
            // An empty first page still clears the adapter, then shows the no-records message in
            // place of the list.
            if (results.isEmpty()) {
                adapter.replaceItems(results, true);
                showCodeMessage(R.mipmap.ic_nothings, "暂无记录", "非常抱歉，没有相关的记录");
            } else {
                showContent();
                adapter.replaceItems(results, true);
                // Scrolls back to the top and turns paging back on, since an empty load more may
                // have switched it off.
                listView.getListView().setSelection(0);
                listView.setLoadMoreEnable(true);
            }
        } else {
            listView.loadMoreComplete();
            if (results.isEmpty()) {
                // An empty page is taken as the end of the list, so paging stays off until the
                // next refresh that returns rows.
                listView.setLoadMoreEnable(false);
            } else {
                adapter.appendItems(results, true);
            }
        }
    }

    final void handleListError(int fetchType, int what, int code, int subCode, String message) {
        ToastUtils.showToast(message);
        if (fetchType == 1) {
            listView.refreshComplete();
        } else {
            listView.loadMoreComplete();
            page--;
        }

        // The screen depends on whether any rows remain: none shows the network-error view,
        // otherwise the earlier rows stay visible.
        if (adapter.isEmpty()) {
            showNetworkError();
        } else {
            showContent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        showLoading();
        onRefresh();
    }

    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // Paging is turned back on only when the state layout reports state 0 and rows are already
        // loaded.
        if (stateLayout.getState() == 0 && adapter.getCount() > 0) {
            listView.setLoadMoreEnable(true);
        }
    }
}
