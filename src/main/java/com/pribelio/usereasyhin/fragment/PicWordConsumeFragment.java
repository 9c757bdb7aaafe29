/*
 * Shows a paged list of consumption records with pull-to-refresh and load-more, and lets a record
 * open an appeal. onPullDownRefresh and onLoadMore both set pageIndex and call loadConsumeList
 * with a type: 1 for refresh and 2 for load more. The listeners use that type to decide whether to
 * replace or append items and which list spinner to stop. The first load runs from
 * onActivityCreated after the error page is shown. Event 34, a reload click and a network
 * reconnect start later loads.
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
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

/**
 * ClassName:   PicWordConsumeFragment
 * Description: 图文消费记录
 */
public class PicWordConsumeFragment extends UserBaseFragment implements PullToRefreshListView.RefreshListener {

    private PullToRefreshListView pullToRefreshList;
    private ConsumeAdapter consumeAdapter;
    /**
     * The page requested next. It is 1 on refresh, bumped before each load more, and stepped back
     * when that load fails, so a retry asks for the same page.
     */
    private int pageIndex = 1;

    public static Fragment newInstance() {
        return new PicWordConsumeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("dev", "PicWordConsumeFragment--onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {

            View view = inflater.inflate(R.layout.fragment_consume, container, false);
            wrapWithStateLayout(view);
            LogUtils.debug("dev", "onCreateView------");
            initViews(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showErrorPage();
        onPullDownRefresh();
    }

    private void initViews(View view) {
        // The click listener reads the Consume from the clicked view's tag. Records whose session
        // status is 0 only get a toast; others go on to requestAppeal.
        consumeAdapter = new ConsumeAdapter(getActivity(), null, 1);
        consumeAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackProductClickByName(PicWordConsumeFragment.class.getSimpleName(), "btn_appeal");

                Consume consume = (Consume) v.getTag();
                if (consume.getSessionStatus() == 0) {
                    ToastUtils.showToast("先结束问诊单，才能申请退款");
                } else {
                    requestAppeal(consume);
                }
            }
        });
        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);

        if (pullToRefreshList != null) {
            pullToRefreshList.setAdapter(consumeAdapter);
            pullToRefreshList.setOnPullToRefreshListener(this);
            pullToRefreshList.setDivider(R.color.background);
            pullToRefreshList.setDividerHeight(R.dimen.size_small);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownRefresh() {
        pageIndex = 1;
        loadConsumeList(1);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        loadConsumeList(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void loadConsumeList(final int type) {
        // pageIndex is read when the request is built, so it must be set before this call, as both
        // callers do.
        ConsumeListRequest request = new ConsumeListRequest(1, 1, pageIndex);
        request.registerListener(type, new Request.SuccessResponseListener<List<Consume>>() {
            @Override
            public void onSuccess(int what, List<Consume> consumes) {
                handleResult(what, consumes);
            }

            private void handleResult(int requestType, List<Consume> consumes) {
                // The captured type decides the branch. A refresh replaces all items, and an empty
                // page clears the list before the empty-record message is shown.
                if (type == 1) {
                    pullToRefreshList.refreshComplete();
                    if (consumes.isEmpty()) {
                        consumeAdapter.replaceItems(consumes, true);
                        showCodeMessage(R.drawable.img_record_empty, "暂无消费账单", "你的消费账单将会记录在这里");
                    } else {
                        showContent();
                        consumeAdapter.replaceItems(consumes, true);
                        pullToRefreshList.getListView().setSelection(0);

                        // 满一页时开启加载更多
                        if (consumes.size() >= 10) {
                            pullToRefreshList.setLoadMoreEnable(true);
                            pullToRefreshList.setLoadMoreFooterViewVisibility(View.VISIBLE);
                        } else {
                            pullToRefreshList.setLoadMoreEnable(false);
                        }
                    }
                } else {
                    pullToRefreshList.loadMoreComplete();
                    // An empty load-more page ends paging and pageIndex stays on that page. For
                    // example, page 1 returns 10 items and onLoadMore asks for page 2; if page 2
                    // is empty, load more is turned off.
                    if (consumes.isEmpty()) {
                        pullToRefreshList.setLoadMoreEnable(false);
                    } else {
                        consumeAdapter.appendItems(consumes, true);
                    }
                }
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int errCode, int requestCode, int what, String errMsg) {
                ToastUtils.showToast(errMsg);

                // A failed load more steps pageIndex back. After a failure on page 2 the index
                // returns to 1, so the next load more asks for page 2 again.
                if (type == 1) {
                    pullToRefreshList.refreshComplete();
                } else {
                    pullToRefreshList.loadMoreComplete();
                    pageIndex--;
                }
                // With nothing in the list, the network-error page replaces it. Otherwise the
                // loaded items stay and load more is switched off.
                if (consumeAdapter.isEmpty()) {
                    showNetworkError();
                } else {
                    showContent();
                    pullToRefreshList.setLoadMoreEnable(false);
                }
            }
        });
        request.submit();
    }

    /**
     * 申请退款
     */
    private void requestAppeal(Consume consume) {
        // Only an appeal status of 1 opens AppealActivity; other values do nothing.
        if (consume.getAppealStatus() == 1) {
            AppealActivity.start(getActivity(), consume, 1);
        }
    }

    public void onEventMainThread(Integer event) {
        switch (event) {
            case 34:// 刷新消费账单数据
                onPullDownRefresh();
                break;
        }
    }

    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // With items already listed, reconnecting re-enables load more and fetches the next page;
        // with an empty list it refreshes from page 1.
        if (consumeAdapter.getCount() > 0) {
            pullToRefreshList.setLoadMoreEnable(true);
            onLoadMore();
        } else {
            onPullDownRefresh();
        }
    }

    @Override
    public void onReload(View v) {
        super.onReload(v);
        // As in onActivityCreated, the error page is shown before a fresh load from page 1.
        showErrorPage();
        onPullDownRefresh();
    }


}
