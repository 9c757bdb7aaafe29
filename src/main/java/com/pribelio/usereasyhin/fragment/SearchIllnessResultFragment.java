/*
 * Runs a keyword search for case records and shows the hits in a pull-to-refresh list. A refresh
 * sets page to 1 and calls requestCaseList. Its success listener maps the cases in the response to
 * EncySearchResultEntity rows through toSearchResults and replaces the adapter's contents. Its
 * failure listener either shows an error page or keeps the rows already shown. The keyword starts
 * as a fragment argument; a StatusInfo event with code 77 can replace it, and the search then runs
 * again from the first page.
 */
package com.pribelio.usereasyhin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.common.annotation.FragmentArgsInject;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EncySearchMoreAdapter;
import com.pribelio.usereasyhin.entity.CaseEntity;
import com.pribelio.usereasyhin.entity.EncySearchResultEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaSearchEntity;
import com.pribelio.usereasyhin.request.SearchEncyclopediaRequest;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.StatusInfo;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线百科搜索-搜索病历
 */
public class SearchIllnessResultFragment extends UserBaseFragment implements PullToRefreshListView.RefreshListener {

    /**
     * Filled from the "keyWords" argument that newInstance puts into the bundle; onEventMainThread
     * may overwrite it later.
     */
    @FragmentArgsInject(key = "keyWords")
    private String keyWords;
    /**
     * Page number sent with each search; onPullDownRefresh resets it to 1, and nothing else in
     * this class changes it.
     */
    private int page = 1;
    private EncySearchMoreAdapter adapter;
    private PullToRefreshListView refreshListView;

    /**
     * Stores the keyword under the same "keyWords" key that the annotation on the keyWords field
     * names.
     */
    public static Fragment newInstance(String keyWords) {
        Bundle bundle = new Bundle();
        bundle.putString("keyWords", keyWords);
        return create(SearchIllnessResultFragment.class, bundle);
    }

    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the layout only when detachContentView() returns null; otherwise
        // initView is skipped and only the superclass call runs.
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
        // Shows the state page first, then starts the first search for page 1.
        showErrorPage();
        onPullDownRefresh();
    }

    private void initView(View view) {

        // The adapter starts with no items; rows arrive only through replaceItems in the success
        // listener.
        adapter = new EncySearchMoreAdapter(getActivity(), null);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        if (refreshListView != null) {
            refreshListView.setBackgroundColor(Color.WHITE);
            refreshListView.setAdapter(adapter);
            refreshListView.setOnPullToRefreshListener(this);
            refreshListView.setDivider(R.color.background);
        }

    }


    @Override
    public void onPullDownRefresh() {
        // Resets to the first page before requesting, so the request carries page 1.
        page = 1;
        requestCaseList(1);
    }

    @Override
    public void onLoadMore() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * pageIndex becomes the request id and, on failure, decides whether the list finishes a
     * refresh (1) or a load-more (any other value); the page number actually sent is the page
     * field.
     */
    private void requestCaseList(final int pageIndex) {
        SearchEncyclopediaRequest searchRequest = new SearchEncyclopediaRequest(getActivity());
        searchRequest.setKeyWord(keyWords);
        searchRequest.setPageIndex(page);
        searchRequest.setRequestType(1);
        LogUtils.debug("xu", "病例---searchRequest----mKeyWord:" + keyWords);

        searchRequest.registerListener(pageIndex, new Request.SuccessResponseListener<EncyclopediaSearchEntity>() {
            @Override
            public void onSuccess(int requestId, EncyclopediaSearchEntity data) {
                //查到病历的展示结果
                showResults(requestId, data);

            }

            public void showResults(int requestId, EncyclopediaSearchEntity data) {
                // The refresh indicator is finished on every success, before the result is
                // inspected.
                refreshListView.refreshComplete();
                // An empty case list shows the no-record message and leaves the adapter's previous
                // rows as they were.
                if (data.getCaseList().isEmpty()) {
                    //表示搜索没有结果
                    showCodeMessage(R.mipmap.ic_norecord, "暂时没有与您搜索相匹配的内容", "");

                } else {
                    //表示搜索到病历结果
                    adapter.setKeywords(data.getKeyWordCaseList());
                    showContent();
                    // Replaces all rows with the mapped results after the matched keywords have
                    // been given to the adapter, then jumps the list back to position 0.
                    adapter.replaceItems(toSearchResults(data), true);
                    refreshListView.getListView().setSelection(0);
                }
            }


        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestId, int what, int extra, String errorMsg) {
                ToastUtils.showToast(errorMsg);
                // Finishes whichever list gesture started this request, so the indicator does not
                // keep spinning after an error.
                if (pageIndex == 1) {
                    refreshListView.refreshComplete();
                } else {
                    refreshListView.loadMoreComplete();
                }
                //如果没有数据
                if (adapter.isEmpty()) {
                    // With no rows to fall back on, the network error page is shown; otherwise the
                    // old rows stay visible and load-more is switched off.
                    showNetworkError();
                } else {
                    showContent();
                    refreshListView.setLoadMoreEnable(false);
                }
            }
        });
        searchRequest.submit();
    }


    /**
     * Builds one row per case, copying its link, tag name, name and period; every row gets type 0.
     */
    private List<EncySearchResultEntity> toSearchResults(EncyclopediaSearchEntity data) {
        List<EncySearchResultEntity> results = new ArrayList<EncySearchResultEntity>();
        List<CaseEntity> caseEntityList = data.getCaseList();
        // The loop bound comes from getCaseListCount(), not from the list's size; with a count of
        // 3, the first three cases are read by index and three rows are returned.
        int length = data.getCaseListCount();
        for (int i = 0; i < length; i++) {
            EncySearchResultEntity resultEntity = new EncySearchResultEntity();
            resultEntity.setType(0);
            resultEntity.setLink(caseEntityList.get(i).getCaseLink());
            resultEntity.setCaseTagName(caseEntityList.get(i).getCaseTagName());
            resultEntity.setCaseName(caseEntityList.get(i).getCaseName());
            resultEntity.setCasePeriod(caseEntityList.get(i).getCasePeriod());
            results.add(resultEntity);
        }
        return results;
    }


    public void onEventMainThread(StatusInfo status) {
        // Only status code 77 is handled: its message becomes the new keyword, and the search
        // restarts from page 1 behind the state page.
        if (status.code == 77) {
            keyWords = status.message;
            LogUtils.debug("xu", "mKeyWord:" + keyWords);
            showErrorPage();
            onPullDownRefresh();
        }
    }

    @Override
    protected void onNetworkReconnect() {
        // A restored connection reruns the search from page 1.
        super.onNetworkReconnect();
        onPullDownRefresh();
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // Same sequence as onActivityCreated: state page, then a fresh first-page search.
        showErrorPage();
        onPullDownRefresh();
    }
}
