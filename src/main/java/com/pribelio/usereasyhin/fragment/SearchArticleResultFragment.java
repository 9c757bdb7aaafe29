/*
 * Lists article results for a keyword in pages. A pull-down asks for the first page and replaces
 * the rows, and load-more raises pageIndex and appends the next page. Both paths go through
 * requestPage, which sends request type 2. Its page argument (1 or 2) serves only as the listener
 * code that picks replace or append; the page sent to the server comes from pageIndex.
 * toResultList turns each response's articles into type 1 rows for EncySearchMoreAdapter, and a
 * StatusInfo event with code 77 swaps the keyword and starts again from the first page.
 */
package com.pribelio.usereasyhin.fragment;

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
import com.pribelio.usereasyhin.request.SearchEncyclopediaRequest;
import com.pribelio.usereasyhin.entity.ArticleEntity;
import com.pribelio.usereasyhin.entity.EncySearchResultEntity;
import com.pribelio.usereasyhin.entity.EncyclopediaSearchEntity;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.StatusInfo;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchArticleResultFragment extends UserBaseFragment
        implements PullToRefreshListView.RefreshListener {
    public static Fragment newInstance(String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putString("keyWords", keyWord);
        return create(SearchArticleResultFragment.class, bundle);
    }


    @FragmentArgsInject(key = "keyWords")
    private String keyWord;

    private PullToRefreshListView refreshListView;
    private EncySearchMoreAdapter adapter;
    /**
     * The page number sent to the server: set to 1 on refresh, raised on load-more, and lowered
     * again when that load fails.
     */
    private int pageIndex = 1;

    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views and adapter are created only when detachContentView returns null.
        if (detachContentView() == null) {
            View contentView = inflater.inflate(R.layout.fragment_consume, container, false);
            wrapWithStateLayout(contentView);
            initViews(contentView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The error page stays up until the first response replaces it.
        showErrorPage();
        onPullDownRefresh();
    }


    private void initViews(View view) {
        // The adapter starts with no items; rows arrive only through replaceItems and appendItems.
        adapter = new EncySearchMoreAdapter(getActivity(),null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        if (refreshListView != null) {
            refreshListView.setBackgroundColor(0xFFFFFFFF);
            refreshListView.setAdapter(adapter);
            refreshListView.setOnPullToRefreshListener(this);

            refreshListView.setDivider(R.color.background);
        }
    }

    @Override
    public void onPullDownRefresh() {
        // Resetting pageIndex here makes a refresh fetch the first page, even after several loads.
        pageIndex = 1;
        requestPage(1);
    }

    @Override
    public void onLoadMore() {

        // The index is raised before the request is sent, and a failed load lowers it again, so
        // the next attempt asks for the same page.
        pageIndex++;
        requestPage(2);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }



    /**
     * page only chooses between the refresh and append paths in the callbacks; it is final so the
     * anonymous listeners can read it.
     */
    private void requestPage(final int page) {
        SearchEncyclopediaRequest request = new SearchEncyclopediaRequest(getActivity());
        request.setKeyWord(keyWord);
        request.setPageIndex(pageIndex);
        request.setRequestType(2);
        LogUtils.debug("xu", "文章---searchRequest----mKeyWord:" + keyWord);
        request.registerListener(page, new Request.SuccessResponseListener<EncyclopediaSearchEntity>() {
                    @Override
                    public void onSuccess(int requestType, EncyclopediaSearchEntity res) {
                        handleResult(requestType, res);
                    }

                    public void handleResult(int requestType, EncyclopediaSearchEntity res) {
                        if (page == 1) {
                            refreshListView.refreshComplete();
                            // An empty first page clears the list and shows the no-match message.
                            if (res.getArticleList().isEmpty()) {
                                adapter.replaceItems(new ArrayList<EncySearchResultEntity>(),true);
                                showCodeMessage(R.mipmap.ic_norecord, "暂时没有与您搜索相匹配的内容","");
                            } else {
                                adapter.setKeywords(res.getKeyWordArticleList());
                                showContent();
                                adapter.replaceItems(toResultList(res),true);
                                refreshListView.getListView().setSelection(0);
                                // A first page of 20 or more articles is taken to mean more pages
                                // exist, so load-more is turned on; a shorter page turns it off.
                                if(res.getArticleList().size()>=20){
                                    refreshListView.setLoadMoreEnable(true);
                                    refreshListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                                }else{
                                    refreshListView.setLoadMoreEnable(false);
                                }
                            }

                        } else {
                            refreshListView.loadMoreComplete();
                            // An empty later page ends paging by turning load-more off, and no
                            // rows are added.
                            if (res.getArticleList().isEmpty()) {
                                refreshListView.setLoadMoreEnable(false);
                            } else {
                                adapter.appendItems(toResultList(res),true);
                            }
                        }
                    }
                },
                new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int errorCode, int errorType, String description) {
                // The description is shown as a toast for every failure, on both the refresh and
                // the load-more path.
                ToastUtils.showToast(description);
                if (page == 1)
                    refreshListView.refreshComplete();
                else {
                    refreshListView.loadMoreComplete();
                    pageIndex--;
                }

                // If nothing is shown yet, the network error page appears; if earlier rows exist,
                // they stay and load-more is turned off.
                if (adapter.isEmpty())
                    showNetworkError();
                else {
                    showContent();
                    refreshListView.setLoadMoreEnable(false);
                }
            }
        });
        request.submit();
    }

    private  List<EncySearchResultEntity> toResultList(EncyclopediaSearchEntity entity) {
        List<EncySearchResultEntity> list = new ArrayList<>();

        List<ArticleEntity> articleList = entity.getArticleList();
        // The loop bound is the reported article count, so it must not exceed the list's length; a
        // count of 3 gives three type 1 rows in response order.
        int size = entity.getArticleListCount();
        for (int i=0; i<size; i++) {

            EncySearchResultEntity result = new EncySearchResultEntity();
            result.setType(1);
            result.setLink(articleList.get(i).getArticleLink());


            result.setArtDes(articleList.get(i).getArticleDes());
            result.setArtTitle(articleList.get(i).getArticleTitle());
            list.add(result);
        }

        return  list;
    }

    public void onEventMainThread(StatusInfo info){
        // An event with code 77 carries the new keyword in its message; the list goes back to the
        // error page and reloads from the first page.
        if (info.code == 77) {
            keyWord = info.message;
            LogUtils.debug("xu", "mKeyWord:" + keyWord);
            showErrorPage();
            onPullDownRefresh();
        }
    }


    @Override
    protected void onNetworkReconnect() {
        super.onNetworkReconnect();
        // With rows present, load-more is turned back on and the next page is fetched; with none,
        // the search starts over at page 1.
        if (adapter.getCount() > 0) {
            refreshListView.setLoadMoreEnable(true);
            onLoadMore();
        } else {
            onPullDownRefresh();
        }
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        showErrorPage();
        onPullDownRefresh();
    }


}
