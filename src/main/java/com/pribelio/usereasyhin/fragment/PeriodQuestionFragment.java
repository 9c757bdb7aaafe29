/*
 * Shows the content list of one Period and reports the list's full height, with the period id, to
 * a HeightChangeListener, so the list can be sized by its host. The first load reads a file cache
 * keyed by period id, and after that the network is used. A refresh asks from Long.MAX_VALUE, and
 * load more asks from the last item's weight. The three callback objects are created once per
 * fragment and act on its shared contents list, and updateAdapter pushes that list to the adapter
 * and recomputes the height. The period and listener are set as fields by newInstance, so after
 * recreation the period comes only from saved state and the listener is null.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.common.entity.Period;
import com.pribelio.common.entity.PeriodContent;
import com.pribelio.common.protocol.GetPeriodContentRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.PeriodContentAdapter;
import com.pribelio.usereasyhin.utils.SerializableFileCache;
import com.pribelio.usereasyhin.view.AutoLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class PeriodQuestionFragment extends UserBaseFragment implements AutoLoadMoreListView.OnLoadMoreListener{
    AutoLoadMoreListView listView;

    /**
     * Set only by newInstance and not saved, so it is null after recreation, and updateHeight then
     * reports to no one.
     */
    private HeightChangeListener heightListener;

    List<PeriodContent> contents;

    private PeriodContentAdapter adapter;

    private Period period;

    /**
     * The period must be non-null, because initViews, the cache key and each request read its id.
     */
    public static PeriodQuestionFragment newInstance(Period period, HeightChangeListener listener){
        PeriodQuestionFragment fragment = new PeriodQuestionFragment();
        fragment.period = period;
        fragment.heightListener = listener;
        return fragment;
    }

    /**
     * The callbacks are built once, so every request and cache load reports to the same instances.
     */
    private SerializableFileCache.LoadCallback<List<PeriodContent>> cacheCallback = new PeriodCacheCallback(this);

    private Request.SuccessResponseListener<List<PeriodContent>> contentSuccessListener
            = new PeriodContentSuccessListener(this);

    private Request.FailResponseListener contentFailListener = new PeriodContentFailListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            contents = new ArrayList<>();
        } else {
            // The restored list replaces the empty one. The period is restored only if it was
            // present when saved.
            contents = savedInstanceState.getParcelableArrayList("period_content_list");
            if (savedInstanceState.containsKey("period")) {
                period = savedInstanceState.getParcelable("period");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_period_question, container, false);
            wrapWithStateLayout(view);
            initViews(view);
            loadInitialData();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (period != null)
            outState.putParcelable("period", period);
        // The cast holds for lists created in onCreate or restored through getParcelableArrayList.
        outState.putParcelableArrayList("period_content_list", (ArrayList<? extends Parcelable>) contents);
        super.onSaveInstanceState(outState);
    }

    // 有两种情况, 一种说还没有数据

    private void loadInitialData() {
        // With no contents yet, the cache is read first. Restored contents are refreshed from the
        // network instead.
        if (contents.isEmpty()) { // 需要启动载入模式,首先从缓存中读取数据
            showLoading();
            loadCachedContents();
        } else {
            refreshContents(); // 刷新列表
        }
    }

    private void initViews(View view) {
        listView = (AutoLoadMoreListView) view.findViewById(android.R.id.list);
        // The adapter gets the same contents list the callbacks fill, and updateAdapter passes it
        // again through replaceItems.
        adapter = new PeriodContentAdapter(getActivity(), contents, period.getPeriodId());
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);
    }

    private void requestContents(long weight, int requestType) {
        // A request is skipped when getActivity() returns null, because it is needed to build the request.
        if (isDetached() || getActivity() ==null) return;
        GetPeriodContentRequest request = new GetPeriodContentRequest(getActivity());
        // The request type, 1 for refresh and 2 for load more, is the request code the listeners
        // receive.
        request.registerListener(requestType, contentSuccessListener, contentFailListener);
        request.setPeriodId(period.getPeriodId());
        request.setWeight(weight);
        request.submit();
    }

    private void loadCachedContents() { // 从缓存中获取内容
        // The cache key ends in the period id, so each period reads its own file, and saveContents
        // writes under the same key.
        SerializableFileCache.loadObjectAsync("period_content_list_" + period.getPeriodId(), cacheCallback);
    }

    final void saveContents() {
        // Only an ArrayList is saved, and no callback is passed for the save.
        if (contents instanceof ArrayList) {
            SerializableFileCache.saveObjectAsync("period_content_list_" + period.getPeriodId(), (ArrayList<PeriodContent>) contents, null);
        }
    }

    // 请求类型: 1 刷新, 2 加载更多
    public void refreshContents() {
        // Refresh passes Long.MAX_VALUE in the place where load more passes the last loaded item's
        // weight.
        requestContents(Long.MAX_VALUE, 1);
    }

    @Override
    public void onLoadMore() {
        // Throws on an empty list. Load more is only enabled in onResume when the adapter
        // has items.
        PeriodContent lastContent = contents.get(contents.size() - 1);
        requestContents(lastContent.getWeight(), 2);
    }

    /**
     * The adapter's items are replaced before the height is recomputed, so the new height includes
     * the new rows.
     */
    final void updateAdapter() {
        adapter.replaceItems(contents, true);
        updateHeight();
    }

    // Called on each layout pass of the host's scroll view: the height is reported again only
    // when the list's content height has changed.
    public void refresh() {
        if (listView != null && contents.size() > 0 && listView.getLayoutParams().height != computeListHeight()) {
            updateHeight();
        }
    }

    /**
     * With no contents the layout height is left unchanged, but 0 is still reported to the
     * listener.
     */
    final void updateHeight() {
        int height = 0;
        if (contents.size() > 0) {
            height = computeListHeight();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = height;
            listView.setLayoutParams(params);
        }
        if (heightListener != null) {
            heightListener.onHeightChanged(height, period.getPeriodId());
        }
    }

    private int computeListHeight() {
        // Dividers fall between rows, so there are count minus one of them. For example, a count
        // of 5 with 2px dividers adds 8px to the item heights. The footer adds 51dp in pixels when
        // it is visible.
        int total = listView.getDividerHeight() * (listView.getCount() - 1) + adapter.getTotalItemHeight();
        // 加上 footer 的高度
        total += listView.getFooterView().getVisibility() == View.VISIBLE ? DensityUtil.dip2px(51) : 0;
        return total;
    }

    /**
     * The height is in pixels, and the id is the period id, so one listener can serve several
     * periods.
     */
    public interface HeightChangeListener {
        void onHeightChanged(int height, int id);
    }

    @Override
    public void onReload(View v) {
        showLoading();
        refreshContents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The footer is shown and load more is enabled only when the state layout reports state 0
        // and the adapter has items, so onLoadMore always finds a last item.
        if (stateLayout.getState() == 0 && adapter.getCount() > 0) {
            listView.setFooterViewVisibility(View.VISIBLE);
            listView.setLoadMoreEnable(true);
        }
    }
}
