/*
 * Base fragment that keeps each instance registered with the default EventBus from onCreate to
 * onDestroy, reads the app instance and login user id on attach, and reports page enter and exit
 * on resume and pause. Network events from the bus go to onNetworkReconnect and
 * onNetworkDisconnect, which subclasses override. The default reconnect reloads when the state
 * layout is in state 1. setUserVisibleHint replays onPause and onResume so visibility changes are
 * reported like lifecycle changes.
 */
package com.pribelio.usereasyhin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.b.a.b;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.Constants;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.utils.EventTracker;

import de.greenrobot.event.EventBus;

/**
 * 公用基础类
 */
public class UserBaseFragment extends TaskFragment {

    /**
     * Set in onAttach, so both are null until the fragment is attached.
     */
    EHApp app;
    String userId;

    private boolean pageTrackingEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is paired with EventBus.getDefault().unregister(this) in onDestroy(). The onEventMainThread methods here and
        // in subclasses depend on that pairing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        app = EHApp.getInstance();
        userId = app.getLoginUserId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause reporting use the same condition, so setPageTrackingEnabled(false) stops
        // both sides together.
        if (pageTrackingEnabled && getUserVisibleHint()) {
            b.a(getClass().getSimpleName());
            b.b(getActivity());
            ReportManager.getLocationReporter().recordFragmentEnter(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageTrackingEnabled && getUserVisibleHint()) {
            b.b(getClass().getSimpleName());
            b.a(getActivity());
            ReportManager.getLocationReporter().recordFragmentExit(this);
        }
    }

    public void onEventMainThread(Constants.NetworkType networkType) {
        if (networkType == Constants.NetworkType.RECONNECT)
            onNetworkReconnect();
        else if (networkType == Constants.NetworkType.DISCONNECT)
            onNetworkDisconnect();
    }

    protected void onNetworkDisconnect() {

    }

    protected void onNetworkReconnect() {
        // The null check covers bus events delivered before a state layout exists.
        if (stateLayout != null && stateLayout.getState() == 1) {
            onReload(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before either the base click handling or the click
        // tracking runs.
        if (!UiUtils.isFastClick())
        {
            super.onClick(v);
            EventTracker.getInstance().trackEventById("common_btn_click", getClass().getSimpleName(), v.getId());
        }
    }

    public void setPageTrackingEnabled(boolean pageTrackingEnabled) {
        this.pageTrackingEnabled = pageTrackingEnabled;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding a resumed, visible fragment calls onPause before the hint changes, because
        // onPause checks getUserVisibleHint and would skip reporting once it read false. Showing
        // the fragment calls onResume after the change for the same reason.
        if (!isVisibleToUser && getUserVisibleHint() && isResumed()) {
            onPause();
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }
}
