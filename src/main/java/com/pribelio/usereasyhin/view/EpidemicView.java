/*
 * Hosts a horizontal RecyclerView of epidemic-prevention specialists inside a section that hides
 * when there is no data. The list's touch listener stops an optional pull-to-refresh container
 * from intercepting while a finger is down or moving, and releases it on lift, so horizontal
 * swipes stay with the list. That coordination only happens after setPtr supplies the container;
 * before that, touches pass through unchanged.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EpidemiologistAdapter;
import com.pribelio.usereasyhin.entity.Epidemiologist;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.ptr.PtrFrameLayout;

import java.util.List;

public class EpidemicView extends LinearLayout implements View.OnTouchListener {

    private EpidemiologistAdapter epidemicAdapter;
    private LinearLayout epidemicLayout;

    private PtrFrameLayout ptrLayout;

    public EpidemicView(Context context) {
        this(context, null);
    }

    public EpidemicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpidemicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_epidemic_specialist, this);
        epidemicLayout = (LinearLayout) findViewById(R.id.epidemic_layout);
        // 防疫专家
        RecyclerView epidemicList = (RecyclerView) findViewById(R.id.recycler_epidemic);
        // The adapter starts with no items; setEpidemicInfo supplies them later.
        epidemicAdapter = new EpidemiologistAdapter(getContext(), null);
        epidemicList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        epidemicList.setAdapter(epidemicAdapter);
        epidemicList.setOnTouchListener(this);
    }

    /**
     * A non-empty list shows the section and hands the list to the adapter; otherwise the section
     * is hidden and the adapter keeps its previous items.
     */
    public void setEpidemicInfo(List<Epidemiologist> epidemicInfo) {
        if (ValidationUtils.isNotEmpty(epidemicInfo)) {
            epidemicLayout.setVisibility(View.VISIBLE);
            epidemicAdapter.setItems(epidemicInfo);
        } else {
            hideEpidemicLayout();
        }
    }

    public void hideEpidemicLayout() {
        epidemicLayout.setVisibility(View.GONE);
    }

    public void setPtr(PtrFrameLayout ptrLayout) {
        this.ptrLayout = ptrLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null != ptrLayout) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Claims the gesture as soon as it starts, before the pull-to-refresh parent
                    // could read a downward drag as a refresh.
                    ptrLayout.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger gives interception back to the pull-to-refresh container.
                    ptrLayout.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    ptrLayout.requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the RecyclerView still handles its own
        // scrolling.
        return false;
    }
}
