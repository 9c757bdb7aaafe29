/*
 * Shows a tabbed ViewPager, filled by ConsumePageAdapter, with a PagerTabScript strip above it,
 * inside the state overlay from BaseFragment. setupPager builds the content view once, and later
 * onCreateView calls reuse it. When the page changes, the text of the old tab and the new tab is
 * restyled, and currentPage records the new page.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ConsumePageAdapter;
import com.pribelio.usereasyhin.view.PagerTabScript;

public class AskListFragment extends UserBaseFragment {
	
	/**
	 * Index of the tab last styled as selected. It starts at 0, which lets onPageSelected restyle
	 * the previous tab before the new one.
	 */
	private int currentPage;
	private FragmentManager fragmentManager;
	
	/**
	 * Lets the caller choose the FragmentManager that the pager adapter uses. Recreation through
	 * the no-arg constructor leaves this field null.
	 */
	public AskListFragment(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}
	
	public AskListFragment() {
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the fragment's own manager whenever no manager was passed in.
		if (fragmentManager == null) {
			fragmentManager = getFragmentManager();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		// Skipped once a content view exists, because detachContentView hands back the cached view
		// after unhooking it from its old parent.
		if (detachContentView() == null) {
			View view = inflater.inflate(R.layout.fragment_ask_list, container, false);
			
			setupPager(view);
			wrapWithStateLayout(view);
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void setupPager(View view) {
		final ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		final PagerTabScript tabScript = (PagerTabScript) view.findViewById(R.id.tab_script);
		
		pager.setAdapter(new ConsumePageAdapter(getActivity(), fragmentManager));
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				updateTabStyle(currentPage, false);
				updateTabStyle(position, true);
				currentPage = position;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			// Both colour arrays hold four entries, so tabPosition must be between 0 and 3.
			private void updateTabStyle(int tabPosition, boolean lightOrDark) {
				View tabView = tabScript.getTabView(tabPosition);
				TextView textView = (TextView) tabView.findViewById(R.id.text);
				int[] lightColors = new int[]{R.color.white, R.color.white, R.color.white, R.color.white};
				int[] darkColors = new int[]{R.color.white, R.color.white, R.color.white, R.color.white};
				
				if (lightOrDark) {
					UiUtils.setTextViewDrawable(getActivity(), textView, lightColors[tabPosition], 2);
				} else {
					UiUtils.setTextViewDrawable(getActivity(), textView, darkColors[tabPosition], 2);
				}
			}
		});
		
		tabScript.setShouldExpand(true);
		tabScript.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
		tabScript.setTextColorResource(R.color.black_opacity_90);
		tabScript.setTabBackground(R.drawable.selector_menu_item);
		tabScript.setTextColor(getResources().getColor(R.color.eh_dark_gray));
		tabScript.setSelectedTextColor(getResources().getColor(R.color.eh_red));
		tabScript.setIndicatorColor(getResources().getColor(R.color.eh_red));
		// Binds the strip to the pager after all the styling above is set.
		tabScript.setViewPager(pager);
	}
}
