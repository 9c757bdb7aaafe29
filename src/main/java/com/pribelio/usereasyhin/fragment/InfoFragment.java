/*
 * Shows an essay feed in a pull-to-refresh list topped by three header views: a search bar, an
 * auto-scrolling banner pager and a grid of special columns. The first view creation reads cached
 * essays when the adapter is empty and otherwise requests page one. A pull refresh re-requests the
 * first page and asks BannerManager to update, while load more asks for essays below the last
 * loaded weight. The "banner" and "special_column" string events re-read BannerManager data into
 * the header adapters. Banner auto-scroll runs between onStart and onStop, and onDetach stops it
 * as well.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.pribelio.common.protocol.ColumnListReqeust;
import com.pribelio.common.utils.ComparatorUtils;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.InfoWebActivity;
import com.pribelio.usereasyhin.activity.SearchEssayActivity;
import com.pribelio.usereasyhin.adapter.ColumnGridAdapter;
import com.pribelio.usereasyhin.adapter.EssayAdapter;
import com.pribelio.usereasyhin.adapter.InfoBannerPagerAdapter;
import com.pribelio.usereasyhin.entity.Banner;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.utils.SerializableFileCache;
import com.pribelio.usereasyhin.view.AutoScrollViewPager;
import com.pribelio.usereasyhin.view.PageIndicator;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Collections;
import java.util.List;

public class InfoFragment extends UserBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshListView.OnPullToRefreshListener{

    PullToRefreshListView pullToRefreshList;

    EssayAdapter essayAdapter;

    private InfoBannerPagerAdapter bannerAdapter;
    /**
     * Null until the banner header is built in onCreateView, so the lifecycle methods and the
     * event handler check it before use.
     */
    private AutoScrollViewPager bannerPager;
    /**
     * Holds the list last read from BannerManager, and is replaced when a "banner" event arrives.
     */
    private List<Banner> banners;
    private ColumnGridAdapter gridAdapter;

    /**
     * Auto-scroll is started only while the fragment is started, and stopped again in onStop and
     * onDetach.
     */
    @Override
    public void onStart() {
        if(bannerPager != null) {
            bannerPager.startAutoScroll();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if(bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        if(bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(detachContentView() == null){
            View view = inflater.inflate(R.layout.fragment_info, container, false);
            wrapWithStateLayout(view);
            essayAdapter = new EssayAdapter(getActivity());
            pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.view_pull_to_refresh);
            pullToRefreshList.addHeaderView(createSearchHeader());//设置搜索栏
            pullToRefreshList.addHeaderView(createBannerHeader());//设置广告轮播图
            pullToRefreshList.addHeaderView(createSpecialHeader());//设置栏目入口
            pullToRefreshList.setOnPullToRefreshListener(this);
            pullToRefreshList.setRefreshEnable(true);
            pullToRefreshList.setOnItemClickListener(this);
            pullToRefreshList.getListView().setDividerHeight(0);
            pullToRefreshList.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            pullToRefreshList.getListView().setBackgroundResource(R.drawable.layer_gray_top_border);
            // With pauseOnScroll false and pauseOnFling true, image loading pauses during flings
            // but not during ordinary drags.
            pullToRefreshList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
            pullToRefreshList.setAdapter(essayAdapter);
            pullToRefreshList.getListView().setSelection(1);
            loadInitialData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header views, so a header's position minus the header count is
        // negative and is ignored. With three headers, position 3 maps to essay 0.
        int adapterPosition = position - pullToRefreshList.getHeaderViewsCount();
        if(adapterPosition < 0){
            return;
        }
        // A position equal to the essay count lies past the last essay, such as a footer row, and
        // has no essay behind it.
        if(adapterPosition == essayAdapter.getCount()){
            return;
        }

        ColumnListReqeust.EssayEntity essay = essayAdapter.getEssay(adapterPosition);
        InfoWebActivity.start(getActivity(), essay);
    }

    @Override
    public void onReload(View view) {
        // A retry requests the first page again rather than reading the cache.
        showLoading();
        loadEssays(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when the state layout reports state 0 are load more re-enabled and the header
        // adapters redrawn, so BannerManager data changed while the fragment was paused is shown.
        if(stateLayout.getState() == 0){
            int essayCount = essayAdapter.getCount();
            if(essayCount > 0){
                pullToRefreshList.setLoadMoreEnable(true);
            }
            bannerAdapter.notifyDataSetChanged();
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        loadEssays(1);
        // A refresh also asks BannerManager to update, and its new data comes back through the
        // "banner" and "special_column" events.
        BannerManager.getInstance().update();
    }

    @Override
    public void onLoadMore() {
        loadEssays(2);
    }

    private View createSearchHeader(){
        View header = View.inflate(getActivity(), R.layout.view_info_fragment_search, null);
        // 这里需要给 header 设置一个 OnClickListener,
        header.findViewById(R.id.layout_search).setOnClickListener(this);
        return header;
    }

    private View createBannerHeader(){
        View header = View.inflate(getActivity(), R.layout.view_banner, null);
        bannerPager = (AutoScrollViewPager) header.findViewById(R.id.pager_banner);
        // The pager is fixed at 127dp converted to pixels, at the full width of its frame.
        bannerPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(127)));
        banners = BannerManager.getInstance().getBanners();

        // The adapter starts with the banners BannerManager holds now, and setBanners swaps them
        // on a later "banner" event.
        bannerAdapter = new InfoBannerPagerAdapter(getActivity(), banners);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.setOnBannerClickListener(new BannerClickListener(this));

        PageIndicator indicator = (PageIndicator) header.findViewById(R.id.introduce_indicator);

        indicator.setViewPager(bannerPager);
        return header;
    }

    private View createSpecialHeader(){
        List list = BannerManager.getInstance().getSpecialColumns();

        // The list from BannerManager is sorted in place by weight before the grid shows it, the
        // same way onEventMainThread sorts it again on a "special_column" event.
        Collections.sort(list, ComparatorUtils.getWeightComparator());

        gridAdapter = new ColumnGridAdapter(getActivity(),list);
        View header = View.inflate(getActivity(), R.layout.info_first_layout, null);
        GridView gridView = (GridView) header.findViewById(R.id.grid);
        gridView.setAdapter(gridAdapter);
        return header;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // InfoWebActivity decodes the result, and a non-null essay replaces its matching entry in
        // the adapter so changes made on the web page show in the list.
        ColumnListReqeust.EssayEntity result = InfoWebActivity.getResultEssay(requestCode, resultCode, data);
        if(result != null){
            essayAdapter.updateEssay(result);
        }
    }

    public void scrollToTop() {
        ListView listView = pullToRefreshList.getListView();
        // The scroll targets list position 0, which is the search header, not the first essay.
        listView.smoothScrollToPosition(0);
    }

    private void loadInitialData(){
        if(essayAdapter.isEmpty()){
            showLoading();
            loadCachedEssays();
        }else{
            loadEssays(1);
        }
    }
    private void loadCachedEssays(){
        // The cache key "info_essay" is read asynchronously, and EssayCacheCallback receives the
        // result.
        SerializableFileCache.loadObjectAsync("info_essay", new EssayCacheCallback(this));
    }

    // loadType: 1 刷新, 2 加载更多
    private void loadEssays(int loadType){
        // A refresh sends maxWeight 0. Load more sends the weight of the last essay in the
        // adapter, so the next page follows the one already shown.
        long maxWeight = 0;
        if (loadType != 1) {
            maxWeight = essayAdapter.getLastWeight();
            if(maxWeight == 0){ // 没有文章, 无需加载
                pullToRefreshList.loadMoreComplete();
                pullToRefreshList.setLoadMoreEnable(false);
                return;
            }
        }
        ColumnListReqeust request = new ColumnListReqeust(getActivity(), loadType);
        request.setMaxWeight(maxWeight);
        // loadType is also passed as the request code, so the listeners can tell a refresh from a
        // load more.
        request.registerListener(loadType,new EssayListSuccessListener(this), new EssayListFailListener(this));
        request.submit();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.layout_search:
                UserOperationRecord.getInstance().addRecord(20025, 0);
                SearchEssayActivity.start(getActivity());
                break;
            default: break;
        }
    }

    /**
     * The event name picks which header is updated. Both adapters may still be null when an event
     * arrives before the view exists, so each is checked first.
     */
    public void onEventMainThread(String event) {
        switch (event) {
            case "special_column": {
                List list = BannerManager.getInstance().getSpecialColumns();
                Collections.sort(list, ComparatorUtils.getWeightComparator());
                if (gridAdapter != null) {
                    gridAdapter.replaceItems(list, true);
                }
                break;
            }
            case "banner": {
                banners = BannerManager.getInstance().getBanners();
                if (banners != null && bannerAdapter != null) {
                    bannerAdapter.setBanners(banners);
                }
                break;
            }
            default:
                break;
        }
    }
}
