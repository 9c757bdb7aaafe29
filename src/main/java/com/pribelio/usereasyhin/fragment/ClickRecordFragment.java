/*
 * Shows the fragment_clinic layout inside BaseFragment's state overlay. The layout is inflated
 * once, and later onCreateView calls return the cached view after it is detached from its old
 * parent.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.usereasyhin.R;

public class ClickRecordFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (detachContentView() == null) {
			wrapWithStateLayout(inflater.inflate(R.layout.fragment_clinic, container, false));
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
