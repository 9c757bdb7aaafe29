package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;

import com.pribelio.usereasyhin.callback.BackHandledInterface;

/**
 * Base for fragments whose host activity must implement BackHandledInterface. Subclasses supply
 * onBackPressed.
 */
public abstract class BackHandledFragment extends UserBaseFragment {
	
	protected BackHandledInterface backHandledInterface;
	
	public abstract boolean onBackPressed();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException when the host does not implement the interface, so
		// backHandledInterface is non-null after this point.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			this.backHandledInterface = (BackHandledInterface) getActivity();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The fragment registers itself with the host every time onStart runs, so the fragment that ran
		// onStart most recently is the selected one.
		backHandledInterface.setSelectedFragment(this);
	}
}
