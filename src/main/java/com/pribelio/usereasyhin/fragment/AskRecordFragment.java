/*
 * Shows the fragment_ask_record layout inside BaseFragment's state overlay. The layout is inflated
 * only on the first onCreateView, and later calls return the cached view after it is detached from
 * its old parent.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.usereasyhin.R;

public class AskRecordFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (detachContentView() == null) {
			wrapWithStateLayout(inflater.inflate(R.layout.fragment_ask_record, container, false));
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
