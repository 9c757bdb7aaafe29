/*
 * Shows a fixed page saying that emergency consultation is not open. The layout is inflated and
 * wrapped in the base class's state layout only when detachContentView() returns null, and the
 * base class returns the view.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.usereasyhin.R;

/**
 * <p/>
 * 急诊未开诊提醒页面
 */
public class EmergencyClosedFragment extends UserBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_emergency_closed, container, false);
            wrapWithStateLayout(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
