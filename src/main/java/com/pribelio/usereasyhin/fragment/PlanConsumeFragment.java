/*
 * Shows a paged list of consume records in a pull-to-refresh list, switching between an error
 * page, an empty-state message and the content. A pull-down or reload resets the shared page
 * counter to 1 and replaces the rows. A load-more raises the counter and appends. Both go through
 * loadConsumes, whose callbacks use the load type to pick the list's completion call and to decide
 * how an empty or failed response is treated. Network reconnect and the integer notification 34
 * also restart loading.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ConsumeAdapter;
import com.pribelio.usereasyhin.request.ConsumeListRequest;
import com.pribelio.usereasyhin.entity.Consume;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

public class PlanConsumeFragment extends UserBaseFragment implements PullToRefreshListView.RefreshListener {

    private PullToRefreshListView pullToRefreshListView;
    private ConsumeAdapter adapter;

    /**
     * Page number sent with the next request. It starts at 1, is raised before each load-more and
     * is lowered again when that load fails.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated and initView runs only when detachContentView returns null;
        // otherwise initView is skipped and the existing adapter keeps its rows.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_consume, container, false);
            wrapWithStateLayout(view);
            initView(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The error page stays up until the first response replaces it with content, the empty
        // message or the network error.
        showErrorPage();
        onPullDownRefresh();
    }

    private void initView(View view) {
        adapter = new ConsumeAdapter(getActivity(), null, 3);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setAdapter(adapter);
            pullToRefreshListView.setOnPullToRefreshListener(this);
            pullToRefreshListView.setDivider(R.color.background);
            pullToRefreshListView.setDividerHeight(R.dimen.size_small);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // loadType: 1 = refresh from the first page, 2 = load the next page
    private void loadConsumes(final int loadType) {
        // The request reads the current page, so onPullDownRefresh and onLoadMore must set it
        // before calling here.
        ConsumeListRequest request = new ConsumeListRequest(1, 3, page);
        request.registerListener(loadType, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int code, Object result) {
                handleConsumes(code, (List<Consume>) result);
            }

            private void handleConsumes(int code, List<Consume> result) {
                if (loadType == 1) {
                    pullToRefreshListView.refreshComplete();
                    if (result.isEmpty()) {
                        adapter.replaceItems(result, true);
                        showCodeMessage(R.drawable.img_record_empty,
                                "暂无消费账单", "你的消费账单将会记录在这里");
                    } else {
                        showContent();
                        adapter.replaceItems(result, true);
                        pullToRefreshListView.getListView().setSelection(0);
                        // A first page of 10 or more rows turns load-more on and shows its footer.
                        // With 7 rows, for example, load-more is turned off because nothing more
                        // is expected.
                        if (result.size() >= 10) {
                            pullToRefreshListView.setLoadMoreEnable(true);
                            pullToRefreshListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                        } else {
                            pullToRefreshListView.setLoadMoreEnable(false);
                        }
                    }
                } else {
                    pullToRefreshListView.loadMoreComplete();
                    if (result.isEmpty()) {
                        // An empty later page ends paging until a refresh returns at least 10 rows
                        // or a reconnect turns load-more back on.
                        pullToRefreshListView.setLoadMoreEnable(false);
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
                    pullToRefreshListView.refreshComplete();
                } else {
                    pullToRefreshListView.loadMoreComplete();
                    // This undoes the increment from onLoadMore. If page 2 fails, page goes back
                    // to 1, so the next onLoadMore asks for page 2 again.
                    --page;
                }

                // Rows already loaded stay visible and only disable load-more. The network-error
                // page is shown only when the adapter is empty.
                if (adapter.isEmpty()) {
                    showNetworkError();
                } else {
                    showContent();
                    pullToRefreshListView.setLoadMoreEnable(false);
                }
            }
        });

        request.submit();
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
        // load-more, that is the page that failed. With no rows, it starts over from page 1.
        if (adapter.getCount() > 0) {
            pullToRefreshListView.setLoadMoreEnable(true);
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
