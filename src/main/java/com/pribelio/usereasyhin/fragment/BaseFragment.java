/*
 * Keeps one content view across view recreations and lays a StateLayout over it for loading,
 * empty, error and message screens. Subclasses build their view only when detachContentView
 * returns null, hand it to wrapWithStateLayout or setViews, and then return super.onCreateView,
 * which gives back the cached view. The show methods switch the overlay and can be called from any
 * thread. Clicks that the StateLayout reports reach onClick, which sends the reload button to
 * onReload and every other view to onViewClick.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.pribelio.common.annotation.FragmentArgsInjector;
import com.pribelio.common.utils.AppUtils;
import com.pribelio.common.view.StateLayout;
import com.pribelio.usereasyhin.R;

public class BaseFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Set only from FragmentArgsInjector's result in onCreate. It is false by default, so
	 * arguments are not copied into saved state.
	 */
	private boolean stateSaveEnabled;
	
	protected StateLayout stateLayout;
	private View contentView;
	
	/**
	 * A View can have only one parent, so the cached view is removed from its previous container
	 * before onCreateView returns it again. Returns null until a view has been built.
	 */
	protected View detachContentView() {
		if (contentView != null) {
			ViewParent parentView = contentView.getParent();
			if (parentView instanceof ViewGroup) {
				((ViewGroup) parentView).removeView(contentView);
			}
		}
		return contentView;
	}
	
	
	/**
	 * Creates the fragment through its no-arg constructor. Returns null, after printing the stack
	 * trace, if construction or setArguments throws.
	 */
	public static BaseFragment create(Class<? extends BaseFragment> clazz, Bundle args) {
		BaseFragment instance = null;
		try {
			// Class.newInstance needs an accessible no-arg constructor.
			instance = clazz.newInstance();
			instance.setArguments(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return instance;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection is opt-in by overriding shouldInjectArguments. Its result decides whether
		// onSaveInstanceState copies the arguments into outState.
		if (shouldInjectArguments()) {
			stateSaveEnabled = FragmentArgsInjector.injectArgs(this, savedInstanceState);
		}
	}
	
	protected boolean shouldInjectArguments() {
		return false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (stateSaveEnabled) {
			if(outState == null) {
				return;
			}
			// Puts every argument key into outState, next to the state the framework saved.
			outState.putAll(getArguments());
		}
	}
	
	protected void wrapWithStateLayout(View view) {
		// A FrameLayout draws later children on top, so the StateLayout added second covers the
		// content view.
		FrameLayout topLayer = new FrameLayout(getActivity());
		topLayer.addView(view);
		stateLayout = new StateLayout(getActivity());
		stateLayout.setOnTryConnectionListener(this);
		topLayer.addView(stateLayout);
		contentView = topLayer;
	}
	
	/**
	 * For layouts that already contain their own StateLayout. loadingLayout must be non-null
	 * because the listener is set on it straight away.
	 */
	protected void setViews(View contentView, StateLayout loadingLayout) {
		this.contentView = contentView;
		this.stateLayout = loadingLayout;
		this.stateLayout.setOnTryConnectionListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		contentView = null;
		stateLayout = null;
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	public void showDefaultLoading() {
		if (stateLayout != null) {
			// Off the main thread the change is posted instead. showDefaultLoading and
			// showErrorPage post through the activity's runOnUiThread, and the other show methods
			// post through stateLayout.post.
			if (AppUtils.isMainThread()) {
				stateLayout.showLoading();
			} else {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked again because onDestroy can clear stateLayout before the posted
						// runnable runs.
						if (stateLayout != null) {
							stateLayout.showLoading();
						}
					}
				});
			}
		}
	}
	public void showErrorPage() {
		if (stateLayout != null) {
			if (AppUtils.isMainThread()) {
				// The error page is the StateLayout's white loading screen, not a separate view.
				stateLayout.showWhiteLoading();
			} else {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (stateLayout != null) {
							stateLayout.showWhiteLoading();
						}
					}
				});
			}
		}
	}
	
	public void showLoading() {
		if (stateLayout != null) {
			if (AppUtils.isMainThread()) {
				stateLayout.showLoadingText(null);
			} else {
				stateLayout.post(new Runnable() {
					@Override
					public void run() {
						if (stateLayout != null) {
							stateLayout.showLoadingText(null);
						}
					}
				});
			}
		}
	}
	
	public void showNetworkError() {
		if (stateLayout != null) {
			if (AppUtils.isMainThread()) {
				stateLayout.showDisconnection();
			} else {
				stateLayout.post(new Runnable() {
					@Override
					public void run() {
						if (stateLayout != null) {
							stateLayout.showDisconnection();
						}
					}
				});
			}
		}
	}
	
	public void showContent() {
		if (stateLayout != null) {
			if (AppUtils.isMainThread()) {
				stateLayout.hide();
			} else {
				stateLayout.post(new Runnable() {
					@Override
					public void run() {
						if (stateLayout != null) {
							stateLayout.hide();
						}
					}
				});
			}
		}
	}
	
	public void showEmpty() {
		if (stateLayout != null) {
			if (AppUtils.isMainThread()) {
				stateLayout.showDefaultEmpty();
			} else {
				stateLayout.post(new Runnable() {
					@Override
					public void run() {
						if (stateLayout != null) {
							stateLayout.showDefaultEmpty();
						}
					}
				});
			}
		}
	}
	
	public void showMessage(final String title, final String subTitle) {
		if (stateLayout != null) {
			if (AppUtils.isMainThread()) {
				stateLayout.showEmpty(title, subTitle);
			} else {
				stateLayout.post(new Runnable() {
					@Override
					public void run() {
						if (stateLayout != null) {
							stateLayout.showEmpty(title, subTitle);
						}
					}
				});
			}
		}
	}
	
	public void showCodeMessage(final int resId, final String title, final String subTitle) {
		if (stateLayout != null) {
			if (AppUtils.isMainThread()) {
				stateLayout.showEmptyWithImage(resId, title, subTitle);
			} else {
				stateLayout.post(new Runnable() {
					@Override
					public void run() {
						if (stateLayout != null) {
							stateLayout.showEmptyWithImage(resId, title, subTitle);
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Reload clicks go only to onReload, and onViewClick receives every other view.
		if (v.getId() == R.id.btn_reload) {
			onReload(v);
			return;
		}
		onViewClick(v);
	}
	
	public void onReload(View view) {
		
	}
	
	protected void onViewClick(View v) {
	
	}
	
	/**
	 * Resolves a colour resource through ContextCompat with the fragment's context, so the
	 * fragment must be attached.
	 */
	protected int getColor2(int res) {
		return ContextCompat.getColor(getContext(), res);
	}
}
