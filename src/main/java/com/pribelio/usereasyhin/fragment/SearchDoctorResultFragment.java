/*
 * Lists doctor results for a keyword in pages and opens a doctor's profile when a row is tapped. A
 * pull-down resets pageIndex and replaces the rows with the first page, and load-more raises it
 * and appends. Both paths go through requestPage with request type 3, and its page argument only
 * tells the callbacks which of the two paths they serve. Doctor entities from the response go
 * straight into DoctorSearchAdapter, and a StatusInfo event with code 77 replaces the keyword and
 * searches again.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pribelio.common.annotation.FragmentArgsInject;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.adapter.DoctorSearchAdapter;
import com.pribelio.usereasyhin.request.SearchEncyclopediaRequest;
import com.pribelio.usereasyhin.entity.EncyclopediaSearchEntity;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.StatusInfo;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

public class SearchDoctorResultFragment extends UserBaseFragment
        implements AdapterView.OnItemClickListener,PullToRefreshListView.RefreshListener {
    public static Fragment newInstance(String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putString("keyWords", keyWord);
        return create(SearchDoctorResultFragment.class, bundle);
    }

    @FragmentArgsInject(key = "keyWords")
    private String keyWord;

    private PullToRefreshListView refreshListView;
    private DoctorSearchAdapter adapter;

    /**
     * The page number sent to the server; reset on refresh, raised on load-more, and lowered again
     * if that load fails.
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
        // Views and adapter are built only when detachContentView returns null, so later calls
        // reuse them.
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
        adapter = new DoctorSearchAdapter(getActivity(),null);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
        if (refreshListView != null) {
            refreshListView.setBackgroundColor(0xFFFFFFFF);
            refreshListView.setAdapter(adapter);
            refreshListView.setOnPullToRefreshListener(this);
            refreshListView.setDivider(R.color.background);
            refreshListView.getListView().setOnItemClickListener(this);
        }
    }

    @Override
    public void onPullDownRefresh() {
        // Resetting first means a refresh always asks for page 1, even after several loads.
        pageIndex = 1;
        requestPage(1);
    }

    @Override
    public void onLoadMore() {

        // Raised before sending; the failure handler lowers it, so a retry asks for the same page.
        pageIndex++;
        requestPage(2);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }



    /**
     * page (1 or 2) selects the replace or append path in the callbacks, while the server page
     * comes from pageIndex.
     */
    private void requestPage(final int page) {
        SearchEncyclopediaRequest request = new SearchEncyclopediaRequest(getActivity());
        request.setKeyWord(keyWord);
        request.setPageIndex(pageIndex);
        request.setRequestType(3);
        LogUtils.debug("xu", "医生---searchRequest----mKeyWord:" + keyWord);
        request.registerListener(page, new Request.SuccessResponseListener<EncyclopediaSearchEntity>() {
                    @Override
                    public void onSuccess(int requestType, EncyclopediaSearchEntity res) {
                        handleResult(requestType, res);
                    }

                    public void handleResult(int requestType, EncyclopediaSearchEntity res) {
                        if (page == 1) {
                            refreshListView.refreshComplete();
                            // An empty first page is still passed to replaceItems, which clears
                            // the old rows before the no-match message appears.
                            if (res.getDoctorsList().isEmpty()) {
                                adapter.replaceItems(res.getDoctorsList(),true);
                                showCodeMessage(R.mipmap.ic_norecord, "暂时没有与您搜索相匹配的内容","");
                            } else {
                                // The keyword passed to the adapter is the one this request sent.
                                adapter.setKeyword(keyWord);//设置关键字
                                showContent();
                                adapter.replaceItems(res.getDoctorsList(),true);
                                refreshListView.getListView().setSelection(0);
                                // 20 or more doctors on the first page turn load-more on; fewer
                                // turn it off.
                                if(res.getDoctorsList().size()>=20){
                                    refreshListView.setLoadMoreEnable(true);
                                    refreshListView.setLoadMoreFooterViewVisibility(View.VISIBLE);
                                }else{
                                    refreshListView.setLoadMoreEnable(false);
                                }
                        }


                        } else {
                            refreshListView.loadMoreComplete();
                            // An empty later page stops further loading instead of appending.
                            if (res.getDoctorsList().isEmpty()) {
                                refreshListView.setLoadMoreEnable(false);
                            } else {
                                adapter.appendItems(res.getDoctorsList(),true);
                            }
                        }
                    }
                },
                new Request.FailResponseListener() {
            @Override
            public void onFailure(int requestType, int errorCode, int errorType, String description) {
                ToastUtils.showToast(description);
                if (page == 1)
                    refreshListView.refreshComplete();
                else {
                    refreshListView.loadMoreComplete();
                    pageIndex--;
                }

                // With no rows shown the network error page appears; otherwise the existing rows
                // stay and load-more is turned off.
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



    public void onEventMainThread(StatusInfo info){
        // Code 77 carries the new keyword in the event's message; the list resets to the error
        // page and reloads from page 1.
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
        // With rows present this turns load-more back on and fetches the next page; with none it
        // starts over at page 1.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!NoDoubleClickUtlis.isDoubleClick()){
            // Each row item is a Doctor, and its uin is the id the profile screen opens with; taps
            // are ignored while isDoubleClick returns true.
            Doctor doctor=adapter.getItem(position);
            DoctorProfileActivity.start(getActivity(),doctor.getUin());
        }
    }

}
