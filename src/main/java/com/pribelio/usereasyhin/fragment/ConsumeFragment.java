/*
 * Shows a paged, pull-to-refresh list of consume records fetched with ConsumeListRequest using
 * first argument 1, and lets a tapped row open the appeal screen. onRefresh and onLoadMore set the
 * page counter and call loadData with fetchType 1 or 2; that value travels with the request and
 * decides, in handleListResult and handleListError, between replacing and appending rows or
 * rolling back the page. Each row view carries its Consume in its tag, which onConsumeClick reads
 * and openAppeal filters by appeal status. An OK result for request code 102 reloads from page 1,
 * and a network reconnect resumes paging when rows are present.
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
import com.pribelio.usereasyhin.activity.AppealActivity;
import com.pribelio.usereasyhin.adapter.ConsumeAdapter;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.request.ConsumeListRequest;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

public class ConsumeFragment extends UserBaseFragment
        implements PullToRefreshListView.OnPullToRefreshListener {

    private PullToRefreshListView listView;
    private ConsumeAdapter adapter;

    /**
     * One-based page for the next request; onRefresh resets it and onLoadMore raises it before
     * loadData runs.
     */
    private int page = 1;

    public static Fragment newInstance() {
        return new ConsumeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only when detachContentView returns null; otherwise the
        // earlier view and its adapter are reused.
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
        showLoading();
        onRefresh();
    }

    private void initView(View rootView) {
        adapter = new ConsumeAdapter(getActivity(), null, 0);
        // The adapter calls this with the clicked row view, whose tag is expected to hold the
        // row's Consume.
        adapter.setClickListener(view -> onConsumeClick(view));
        listView = (PullToRefreshListView) rootView.findViewById(R.id.view_pull_to_refresh);
        listView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(this);
        listView.setDivider(R.color.background);
        listView.setDividerHeight(R.dimen.size_small);
    }

    private void onConsumeClick(View view) {
        // The cast relies on the adapter having stored a Consume in the tag; any other tag throws
        // ClassCastException here.
        Consume consume = (Consume) view.getTag();
        openAppeal(consume);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; if this page fails, handleListError lowers it again, so the
        // next load more asks for the same page.
        page++;
        loadData(2);
    }

    private void loadData(final int fetchType) {
        // page is read when the request is built, so it is the value set just before by onRefresh
        // or onLoadMore.
        ConsumeListRequest r = new ConsumeListRequest(1, 0, page);
        r.registerListener(fetchType, (what, results) -> handleListResult(fetchType, what, (List) results),
                (what, code, subCode, message) -> handleListError(fetchType, what, code, subCode, message));
        r.submit();
    }

    private void handleListResult(int fetchType, int what, List results) {
        if (fetchType == 1) {
            listView.refreshComplete();
            // An empty first page still clears old rows before the no-records message replaces the
            // list.
            if (results.isEmpty()) {
                adapter.replaceItems(results, true);
                showCodeMessage(R.mipmap.ic_nothings, "暂无记录", "非常抱歉，没有相关的记录");
            } else {
                showContent();
                adapter.replaceItems(results, true);
                listView.getListView().setSelection(0);
                // Paging is switched back on here because an empty or failed load more may have
                // turned it off.
                listView.setLoadMoreEnable(true);
            }
        } else {
            listView.loadMoreComplete();
            if (results.isEmpty()) {
                // An empty page ends paging until a refresh returns rows again.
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
            // Undoes the increment from onLoadMore, e.g. page 3 raised to 4 that fails goes back
            // to 3.
            page--;
        }

        // No rows left shows the network-error view; otherwise the loaded rows stay on screen.
        if (adapter.isEmpty()) {
            showNetworkError();
        } else {
            showContent();
            // With rows already shown, a failed load also stops paging. onNetworkReconnect turns it
            // back on and asks for the next page again.
            listView.setLoadMoreEnable(false);
        }
    }

    private void openAppeal(Consume consume) {
        // Only appeal status 1 (still open to appeal) opens the appeal screen; a tap on any other
        // status does nothing.
        if (consume.getAppealStatus() == 1) {
            AppealActivity.start(getActivity(), consume, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only for request code 102 with RESULT_OK, so the list reflects any
        // change made on that screen.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // With rows on screen, a reconnect retries the page that failed, e.g. page 2 raised to 3
        // and rolled back to 2 is raised to 3 again and requested.
        if (adapter.getCount() > 0) {
            listView.setLoadMoreEnable(true);
            onLoadMore();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // A reload tap shows loading first, then refreshes from page 1.
        showLoading();
        onRefresh();
    }
}
