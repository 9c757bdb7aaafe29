/*
 * Lists quick-consult consume records in a paged pull-to-refresh list, and lets a row's click open
 * AppealActivity. Refresh and load-more share the page counter. Refresh resets it to 1 and
 * replaces the adapter's rows, load-more raises it and appends, and a failed load-more lowers it
 * again. loadConsumes builds one request per call, and its callbacks branch on the load type.
 * Reload, network reconnect and the integer notification 34 restart loading.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AppealActivity;
import com.pribelio.usereasyhin.adapter.ConsumeAdapter;
import com.pribelio.usereasyhin.request.ConsumeListRequest;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

/**
 * 速咨询消费记录
 */

public class QuickConsumeFragment extends UserBaseFragment implements PullToRefreshListView.RefreshListener {

    private PullToRefreshListView listView;
    private ConsumeAdapter adapter;

    /**
     * Next page to request, starting at 1. onPullDownRefresh and onLoadMore set it before
     * loadConsumes reads it.
     */
    private int page = 1;

    public static Fragment newInstance() {
        return new QuickConsumeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation and initView run only when detachContentView returns null, so the adapter and
        // click handler are not rebuilt when a content view already exists.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_consume, container, false);
            wrapWithStateLayout(view);
            LogUtils.debug("dev", "QuickConsumeFragment--onCreateView");
            initView(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showErrorPage();
        onPullDownRefresh();
    }

    private void initView(View view) {
        adapter = new ConsumeAdapter(getActivity(), null, 0);
        // The handler records a tracking event, then casts the clicked view's tag to Consume. The
        // adapter must tag the clicked view with that row's record, or the cast fails.
        adapter.setClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.getInstance().trackProductClickByName(QuickConsumeFragment.class.getSimpleName(), "btn_appeal");
                        Consume consume = (Consume) v.getTag();
                        openAppeal(consume);
                    }
                }
        );
        listView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnPullToRefreshListener(this);
            listView.setDivider(R.color.background);
            listView.setDividerHeight(R.dimen.size_small);
        }
    }

    @Override
    public void onPullDownRefresh() {
        page = 1;
        loadConsumes(1);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadConsumes(2);
    }

    // loadType: 1 = refresh from the first page, 2 = load the next page
    private void loadConsumes(final int loadType) {
        // Each call builds a new request. The callbacks capture loadType to choose between
        // refreshComplete and loadMoreComplete.
        ConsumeListRequest request = new ConsumeListRequest(1, 0, page);
        request.registerListener(loadType, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int code, Object result) {
                handleConsumes(code, (List<Consume>) result);
            }

            private void handleConsumes(int code, List<Consume> result) {
                if (loadType == 1) {
                    listView.refreshComplete();
                    if (result.isEmpty()) {
                        adapter.replaceItems(result, true);
                        showCodeMessage(
                                R.drawable.img_record_empty, "暂无消费账单", "你的消费账单将会记录在这里");
                    } else {
                        showContent();
                        adapter.replaceItems(result, true);
                        listView.getListView().setSelection(0);
                        // At least 10 rows on the first page turn load-more on and show its
                        // footer. Fewer, for example 6, turn it off.
                        if (result.size() >= 10) {
                            listView.setLoadMoreEnable(true);
                            listView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                        } else {
                            listView.setLoadMoreEnable(false);
                        }
                    }
                } else {
                    listView.loadMoreComplete();
                    if (result.isEmpty()) {
                        // An empty next page ends paging without lowering page, so a later
                        // onLoadMore asks for the page after it.
                        listView.setLoadMoreEnable(false);
                    } else {
                        adapter.appendItems(result, true);
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int code, int paramValue, int flags, String message) {
                ToastUtils.showToast(message);
                if (loadType == 1) {
                    listView.refreshComplete();
                } else {
                    listView.loadMoreComplete();
                    // This undoes onLoadMore's increment. A failure on page 3 sets page back to 2,
                    // so the next load-more asks for page 3 again.
                    --page;
                }
                // Rows already shown are kept and load-more is disabled. Only an empty adapter
                // switches to the network-error page; onNetworkReconnect turns load-more back on.
                if (adapter.isEmpty()) {
                    showNetworkError();
                } else {
                    showContent();
                    listView.setLoadMoreEnable(false);
                }
            }
        });
        request.submit();
    }

    private void openAppeal(Consume consume) {
        // Only a record whose appeal status is 1 opens AppealActivity. Other clicks end after the
        // tracking event.
        if (consume.getAppealStatus() == 1) {
            AppealActivity.start(getActivity(), consume, 0);
        }
    }

    /**
     * 接受到通知
     *
     * @param notify
     */
    public void onEventMainThread(Integer notify) {
        if (notify == 34) {
            onPullDownRefresh();
        }
    }

    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // With rows loaded, load-more is re-enabled and the next page is fetched; after a failed
        // load-more, that is the page that failed. With no rows, a full refresh from page 1 runs.
        if (adapter.getCount() > 0) {
            listView.setLoadMoreEnable(true);
            onLoadMore();
        } else {
            onPullDownRefresh();
        }
    }

    @Override
    public void onReload(View v) {
        super.onReload(v);
        showErrorPage();
        onPullDownRefresh();
    }
}
