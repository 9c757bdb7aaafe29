/*
 * Shows the essays of one column, chosen by a father tag id and a tag id that come from the
 * arguments on first creation and from saved state after that. The fragment is its own request
 * listener. It passes 0 for a first load, 1 for a refresh and 2 for load more as the request code,
 * and onSuccess and onFailure branch on that code. A first load shows the loading state and then
 * the content or the network error state. A page of fewer than 10 essays turns load more off.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribelio.common.protocol.ColumnListReqeust;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.InfoWebActivity;
import com.pribelio.usereasyhin.adapter.EssayAdapter;
import com.pribelio.usereasyhin.entity.SpecialSub;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InfoSecondFragment extends UserBaseFragment implements AdapterView.OnItemClickListener, Request.FailResponseListener,
        Request.SuccessResponseListener, PullToRefreshListView.OnPullToRefreshListener {
    /**
     * Holds the full class name because newInstance passes it to Fragment.instantiate, which loads
     * the class by that name.
     */
    public static final String TAG = InfoSecondFragment.class.getName();

    PullToRefreshListView pullToRefreshList;

    private EssayAdapter essayAdapter;
    private List<SpecialSub> hotQuestions;

    private long weightNum;
    private int fatherTagId;
    private int tagId;
    /**
     * These values double as request codes, so onFailure and onEssaysLoaded compare the callback
     * code against them.
     */
    private final int loadFirst = 0;
    private final int loadRefresh = 1;
    private final int loadMore = 2;

    /**
     * Only the two tag ids go into the argument bundle, and onCreate reads them back on first
     * creation.
     */
    public static Fragment newInstance(int patientId,int fatherTagId,int tagId){
        Bundle bundle = new Bundle();
        bundle.putInt("father_tag_id",fatherTagId);
        bundle.putInt("tag_id",tagId);
        return Fragment.instantiate(EHApp.getInstance(), TAG, bundle);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the tag ids come from saved state rather than from the arguments, and
        // hotQuestions is restored with them.
        if (savedInstanceState != null) {

            weightNum = savedInstanceState.getLong("weight_num");
            hotQuestions = savedInstanceState.getParcelableArrayList("hot_question");
            fatherTagId = savedInstanceState.getInt("father_tag_id");
            tagId = savedInstanceState.getInt("tag_id");
        } else {
            hotQuestions = new ArrayList<>();
            fatherTagId = getArguments().getInt("father_tag_id");
            tagId = getArguments().getInt("tag_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("weight_num", weightNum);
        // The cast holds because hotQuestions is either created as an ArrayList or restored
        // through getParcelableArrayList.
        outState.putParcelableArrayList("hot_question", (ArrayList<SpecialSub>) hotQuestions);
        outState.putInt("father_tag_id",fatherTagId);
        outState.putInt("tag_id",tagId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(detachContentView() == null){
            View view = inflater.inflate(R.layout.fragment_info, container, false);
            wrapWithStateLayout(view);
            essayAdapter = new EssayAdapter(getActivity());

            pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);

            pullToRefreshList.setOnPullToRefreshListener(this);
            pullToRefreshList.setOnItemClickListener(this);
            pullToRefreshList.getListView().setDividerHeight(0);
            pullToRefreshList.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            pullToRefreshList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
            pullToRefreshList.setAdapter(essayAdapter);
            // The list is empty when the view is first built, so this first load shows the loading
            // state.
            loadEssays(loadFirst);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        loadEssays(loadFirst);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(stateLayout.getState() == 0){
            int essayCount = essayAdapter.getCount();
            if(essayCount > 0){
                pullToRefreshList.setLoadMoreEnable(true);
            }
        }
    }

    /**
     * A first load and a refresh both send request type 1 with max weight 0. Load more sends type
     * 2 with the last essay's weight, for example a last weight of 500 sends 500.
     */
    private void loadEssays(int loadType) {
        long maxWeight = 0;
        // 请求类型: 1 刷新, 2 加载更多
        int requestType = 1;
        if (loadType == loadFirst) {
            showLoading();
        } else if(loadType != loadRefresh) {
            maxWeight = essayAdapter.getLastWeight();
            if(maxWeight == 0){ // 没有文章, 无需加载
                pullToRefreshList.loadMoreComplete();
                pullToRefreshList.setLoadMoreEnable(false);
                return;
            }
            requestType = 2;
        }
        ColumnListReqeust request = new ColumnListReqeust(getActivity(), requestType);
        request.setFather_column_id(fatherTagId);
        request.setColumnId(tagId);
        request.setMaxWeight(maxWeight);
        // The callbacks receive loadType (0, 1 or 2), not requestType, which is how a first load is
        // told apart from a pull refresh.
        request.registerListener(loadType, this, this);
        request.submit();
    }

    @Override
    public void onRefresh() {
        loadEssays(loadRefresh);
    }

    @Override
    public void onLoadMore() {
        loadEssays(loadMore);
    }

    /**
     * No header views are added, so the list position is used directly as the adapter index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position < 0){
            return;
        }
        // A position equal to the essay count is past the last essay, for example a footer row,
        // and has no essay to open.
        if(position == essayAdapter.getCount()){
            return;
        }
        ColumnListReqeust.EssayEntity essay = essayAdapter.getEssay(position);
        InfoWebActivity.start(getActivity(), essay);
    }

    @Override
    public void onFailure(int requestCode, int exceptionType, int statusCode, String message) {
        // Exception types above -4 show a generic network message. Lower types show the message
        // that came with the failure.
        if(exceptionType > -4){
            ToastUtils.showToastResource(R.string.network_exception);
        }else{
            ToastUtils.showToast(message);
        }
        // A failed first load switches to the failed state, and retry goes through onReload. A
        // failed refresh keeps the current list. A failed load more also turns load more off.
        if(requestCode == loadFirst){
            showNetworkError();
        }else if(requestCode == loadRefresh) {
            pullToRefreshList.refreshComplete();
        }else{
            pullToRefreshList.loadMoreComplete();
            pullToRefreshList.setLoadMoreEnable(false);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        // The data is taken to be a list of EssayEntity and is cast without checking.
        ArrayList<ColumnListReqeust.EssayEntity> essays = (ArrayList) data;
        onEssaysLoaded(requestCode, essays);
    }

    public void onEssaysLoaded(int requestNumber, ArrayList<ColumnListReqeust.EssayEntity> essays){
        // The essays are sorted by their natural ordering before they are shown or appended.
        Collections.sort(essays);
        if(requestNumber == loadFirst){
            showContent();


            // A page is taken to be 10 essays. For example, 7 results mean nothing is left to
            // load, so load more is turned off, while 10 results leave it on.
            if(essays.size() < 10){
                pullToRefreshList.setLoadMoreEnable(false);
            }else{
                pullToRefreshList.setLoadMoreEnable(true);
            }

            essayAdapter.setEssays(essays);

        }else if(requestNumber == loadRefresh) {
            // An empty refresh result keeps the current list and only ends the refresh indicator.
            if(essays.size() > 0){
                if(essays.size() < 10){
                    pullToRefreshList.setLoadMoreEnable(false);
                }else{
                    pullToRefreshList.setLoadMoreEnable(true);
                }

                essayAdapter.setEssays(essays);
            }
            pullToRefreshList.refreshComplete();
        }else{
            // Load more appends the page after the current essays, and an empty page turns load
            // more off.
            if(essays.size() > 0){
                essayAdapter.addEssays(essays);
            }else{
                pullToRefreshList.setLoadMoreEnable(false);
            }
            pullToRefreshList.loadMoreComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An essay changed on the web page replaces its matching entry in the adapter.
        ColumnListReqeust.EssayEntity result = InfoWebActivity.getResultEssay(requestCode, resultCode, data);
        if(result != null){
            essayAdapter.updateEssay(result);
        }
    }

    public void scrollToTop() {
        ListView listView = pullToRefreshList.getListView();
        listView.smoothScrollToPosition(0);
    }

}
