/*
 * Builds a refreshable scrolling page: a vertical LinearLayout sits inside a PtrScrollView, and
 * both are hosted in a pull-to-refresh frame. Callers add rows with addContentView. The frame's
 * attributes are passed to the scroll view, the scroll view fills the frame, and a PtrHeader
 * serves as both the header view and a UI handler. A pull starts a refresh whenever
 * PtrHandlerUtils reports that the content can be pulled down. onRefreshBegin then forwards it to
 * the ScrollRefreshListener if one is set.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.view.ptr.PtrFrameLayout;
import com.pribelio.usereasyhin.view.ptr.PtrHandler;
import com.pribelio.usereasyhin.view.ptr.PtrHandlerUtils;

public class PullToRefreshScrollView extends PtrFrameLayout {

    private PtrScrollView scrollView;

    private ScrollRefreshListener refreshListener;

    private ViewGroup contentLayout;

    public PullToRefreshScrollView(Context context) {
        super(context);
        initViews(null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs){
        scrollView = new PtrScrollView(getContext(),attrs);
        scrollView.setId(R.id.ptr_scroll);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Fill-viewport stretches the content layout to at least the visible height, even when its
        // rows are shorter.
        scrollView.setFillViewport(true);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The contentLayout field keeps this layout so that addContentView can append rows to it.
        scrollView.addView(contentLayout = layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        addView(scrollView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        PtrHeader header = new PtrHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
        setPtrHandler(ptrHandler);
        setDurationToCloseHeader(200);
        disableWhenHorizontalMove(true);
    }

    public void addContentView(View view){
        // Views are stacked from top to bottom in the order they are added.
        contentLayout.addView(view);
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Unlike the list variant there is no enable flag, so only the content's scroll
            // position decides.
            return PtrHandlerUtils.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if(refreshListener!=null)
                refreshListener.onRefresh();
        }
    };

    public void setOnPullToRefreshListener(ScrollRefreshListener listener){
        refreshListener = listener;
    }

    public PtrScrollView getScrollView() {
        return scrollView;
    }

    public void autoRefresh(){
        startAutoRefresh();
    }

    public interface ScrollRefreshListener {
        void onRefresh();
    }

    /** ScrollRefreshListener under the name that some screens implement. */
    public interface OnPullToRefreshListener extends ScrollRefreshListener {
    }

}
