/*
 * Wraps an auto-load-more list inside a pull-to-refresh frame and reports both gestures to one
 * RefreshListener. The constructors build the list, add it as the frame's content so it fills the
 * frame, and install a PtrHeader as both the header view and a UI handler. A pull-down reaches
 * onPullDownRefresh only when the list can be pulled and refreshing is enabled. The list's own
 * load-more event is forwarded to onLoadMore. The other public methods pass list settings straight
 * to the inner list, so callers set the adapter, headers and dividers here rather than on the
 * list.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pribelio.usereasyhin.view.ptr.PtrFrameLayout;
import com.pribelio.usereasyhin.view.ptr.PtrHandler;
import com.pribelio.usereasyhin.view.ptr.PtrHandlerUtils;

public class PullToRefreshListView extends PtrFrameLayout {

    private AutoLoadMoreExpandableListView listView;

    private boolean refreshEnabled = true;

    private RefreshListener refreshListener;


    public PullToRefreshListView(Context context) {
        super(context);
        initViews(null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }
    public PullToRefreshListView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    /**
     * Runs once from each constructor after the superclass is built. The loadMoreListener and
     * ptrHandler fields are already set by then, because field initializers run after super(...)
     * and before this call.
     */
    private void initViews(AttributeSet attrs){
        listView = createListView(attrs);
        listView.setExpanded(false);
        // Giving the list the framework list id lets a lookup of android.R.id.list find it.
        listView.setId(android.R.id.list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setFooterDividersEnabled(false);
        listView.setOnLoadMoreListener(loadMoreListener);
        // The list fills the frame.
        addView(listView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        PtrHeader header = new PtrHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
        setPtrHandler(ptrHandler);
        setDurationToCloseHeader(200);

    }

    /** The list inside the frame; a subclass may put a list of its own kind there. */
    protected AutoLoadMoreExpandableListView createListView(AttributeSet attrs) {
        return new AutoLoadMoreExpandableListView(getContext(), attrs);
    }

    private AutoLoadMoreListView.OnLoadMoreListener loadMoreListener = new AutoLoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Load-more events are dropped while no listener is set.
            if(refreshListener!=null)
                refreshListener.onLoadMore();
        }
    };

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
            // Both checks must pass, so after setRefreshEnable(false) a pull is refused even when
            // the list is at its top.
            return PtrHandlerUtils.checkContentCanBePulledDown(ptrFrameLayout, content, header)&&refreshEnabled;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if(refreshListener!=null)
                refreshListener.onPullDownRefresh();
        }
    };

    public void setOnPullToRefreshListener(RefreshListener listener){
        refreshListener = listener;
    }

    public void setExpanded(boolean isExpand){
        listView.setExpanded(isExpand);
    }

    public ListView getListView(){
        return listView;
    }

    public void setAdapter(ListAdapter adapter){
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener){
        listView.setOnScrollListener(listener);
    }

    public void addHeaderView(View view){
        listView.addHeaderView(view);
    }

    /**
     * Counts only headers added to the inner list, not the pull header that belongs to the frame.
     */
    public int getHeaderViewsCount(){
        return listView.getHeaderViewsCount();
    }

    public void setSelector(int resId){
        listView.setSelector(resId);
    }

    /**
     * resId names a drawable resource, which is resolved with this view's context.
     */
    public void setDivider(int resId){
        listView.setDivider(ContextCompat.getDrawable(getContext(), resId));
    }

    /**
     * resId names a dimension resource, and its value is converted to whole pixels before it is
     * applied.
     */
    public void setDividerHeight(int resId){
        listView.setDividerHeight(getResources().getDimensionPixelSize(resId));
    }

    public void autoRefresh(){
        startAutoRefresh();
    }

    public void loadMoreComplete(){
        listView.loadMoreComplete();
    }

    /**
     * The flag is read only by checkCanDoRefresh in ptrHandler.
     */
    public void setRefreshEnable(boolean isEnable){
        this.refreshEnabled = isEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnabled) {
        listView.setLoadMoreEnable(loadMoreEnabled);
    }

    public void setLoadMoreFooterViewVisibility(int visibility) {
        listView.setFooterViewVisibility(visibility);
    }

    /**
     * onPullDownRefresh is called from the pull gesture through ptrHandler, and onLoadMore from
     * the inner list's load-more event.
     */
    public interface RefreshListener {
        void onPullDownRefresh();
        void onLoadMore();
    }

    /** RefreshListener under the name and refresh callback that some screens implement. */
    public interface OnPullToRefreshListener extends RefreshListener {
        /**
         * Implementers supply onRefresh and onLoadMore, and the default onPullDownRefresh forwards
         * the pull to onRefresh.
         */
        void onRefresh();

        @Override
        default void onPullDownRefresh() {
            onRefresh();
        }
    }

}
