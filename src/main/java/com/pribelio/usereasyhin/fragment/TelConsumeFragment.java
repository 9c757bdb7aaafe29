/*
 * Lists telephone-consultation spending records in a pull-to-refresh list with paging, and offers
 * a refund-appeal action per record. Pulling down resets page to 1 and calls requestRecords(1).
 * Loading more increments page and calls requestRecords(2), where the argument only tells the
 * listeners which list state to finish. The first page replaces the adapter's rows and enables
 * load-more only when it is full, later pages are appended, and a failed load-more steps page
 * back. Event 34 and reloads restart from the first page through autoRefresh.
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
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

/**
 * 电话咨询消费记录
 */
public class TelConsumeFragment extends UserBaseFragment {

    private PullToRefreshListView refreshListView;
    private ConsumeAdapter adapter;
    /**
     * Page sent with the next request; it is incremented before a load-more and decremented again
     * if that load fails.
     */
    private int page = 1;

    public static Fragment newInstance() {
        return new TelConsumeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View contentView = inflater.inflate(R.layout.fragment_consume, container, false);
            wrapWithStateLayout(contentView);
            initView(contentView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is started through the list's autoRefresh() rather than by calling
        // requestRecords directly.
        refreshListView.autoRefresh();
    }

    private void initView(View view) {
        // Shows the state page before the list is wired.
        showErrorPage();

        // The adapter starts without items; rows come only from the request listeners.
        adapter = new ConsumeAdapter(getActivity(), null, 2);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackProductClickByName(TelConsumeFragment.class.getSimpleName(), "btn_appeal");
                // Each appeal button carries its Consume record as the view tag.
                Consume consume = (Consume) v.getTag();
                // telStatus 2 with sessionStatus 0 shows a toast asking to end the consultation
                // first. telStatus 2 with any other session status calls openAppeal. Any other
                // telStatus opens the customer-service dialog.
                if (consume.getTelStatus() == 2) {
                    if (consume.getSessionStatus() == 0) {
                        ToastUtils.showToast("先结束问诊单，才能申请退款");
                    } else {
                        openAppeal(consume);
                    }
                } else {
                    DialogHelper.showDefaultCustomerServiceDialog(getActivity());
                }
            }
        });

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnPullToRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onPullDownRefresh() {
                page = 1;
                requestRecords(1);
            }

            @Override
            public void onLoadMore() {
                // Incremented first so the request asks for the next page; the failure listener
                // undoes it.
                page++;
                requestRecords(2);
            }
        });
        refreshListView.setDivider(R.color.background);
        refreshListView.setDividerHeight(R.dimen.size_small);
        refreshListView.setRefreshEnable(true);
    }

    private void openAppeal(Consume consume) {
        // Only appealStatus 1 opens the appeal screen; other values do nothing.
        if (consume.getAppealStatus() == 1) {
            AppealActivity.start(getActivity(), consume, 2);
        }
    }

    private void requestRecords(final int pageIndex) {
        // The page sent is the page field; pageIndex serves only as the request id and branch
        // flag.
        ConsumeListRequest request = new ConsumeListRequest(1, 2, page);
        request.registerListener(pageIndex, new Request.SuccessResponseListener<List<Consume>>() {
            @Override
            public void onSuccess(int requestId, List<Consume> data) {
                handleRecords(requestId, data);
            }

            public void handleRecords(int requestId, List<Consume> data) {
                if (pageIndex == 1) {
                    refreshListView.refreshComplete();
                    if (data.isEmpty()) {
                        // An empty first page still replaces the rows, so records from an earlier
                        // refresh are cleared before the empty message shows.
                        adapter.replaceItems(data, true);
                        showCodeMessage(R.drawable.img_record_empty, "暂无消费账单", "你的消费账单将会记录在这里");
                    } else {
                        showContent();
                        adapter.replaceItems(data, true);
                        refreshListView.getListView().setSelection(0);
                        // Load-more is switched on only when the first page has at least 10
                        // records. With 7 records, for example, it is switched off.
                        if (data.size() >= 10) {
                            refreshListView.setLoadMoreEnable(true);
                            refreshListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                        } else {
                            refreshListView.setLoadMoreEnable(false);
                        }
                    }
                } else {
                    refreshListView.loadMoreComplete();
                    // An empty later page ends paging by switching load-more off.
                    if (data.isEmpty()) {
                        refreshListView.setLoadMoreEnable(false);
                    } else {
                        adapter.appendItems(data, true);
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int errorNo, int statusCode, String errorMsg) {
                ToastUtils.showToast(errorMsg);
                if (pageIndex == 1) {
                    refreshListView.refreshComplete();
                } else {
                    refreshListView.loadMoreComplete();
                    // Steps back so a retry asks for the same page: if page 3 fails, page returns
                    // to 2 and the next load-more asks for 3 again.
                    page--;
                }
                // With no rows, the network error page is shown; otherwise the old rows stay and
                // load-more is switched off.
                if (adapter.isEmpty()) {
                    showNetworkError();
                } else {
                    showContent();
                    refreshListView.setLoadMoreEnable(false);
                }
            }
        });
        request.submit();
    }

    public void onEventMainThread(Integer event) {
        // Event 34 reloads from the first page.
        if (event == 34) {// 刷新消费账单数据
            refreshListView.autoRefresh();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // Shows the state page, then reloads from the first page.
        showErrorPage();
        refreshListView.autoRefresh();
    }
}
