/*
 * Shows the bills screen: a ViewPager of bill pages under a tab strip, where the selected tab gets
 * a highlighted icon. initPager binds the adapter, adds a page listener that swaps tab icons,
 * styles the strip and then attaches the strip to the pager.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ConsumePageAdapter;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.view.PagerTabScript;

public class ConsumeActivity extends BaseActivity {

	/**
	 * Index of the tab whose icon is currently drawn as selected. It starts at 0, so the first
	 * page change unselects tab 0.
	 */
	private int currentPage;

	@Override
	protected void initTitleBar(ImageView titleLeftButton, TextView titleCenter, Button rightBtn, ImageView rightBtnRed) {
		super.initTitleBar(titleLeftButton, titleCenter, rightBtn, rightBtnRed);
		titleCenter.setText("我的账单");
		titleLeftButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_consume);
		LogUtils.debug("dev", "ConsumeActivity---onCreate:");
		initPager();
	}

	private void initPager() {

		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		final PagerTabScript tabScript = (PagerTabScript) findViewById(R.id.tab_script);
		pager.setAdapter(new ConsumePageAdapter(this,getSupportFragmentManager()));
		// 设置监听，改变Tab样式
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The old tab is unselected first, while currentPage still holds the previous
				// position.
				updateTabIcon(currentPage, false);
				updateTabIcon(position, true);
				currentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			// Finds the tab view for position and sets the icon on its text view. position must be
			// 0 to 3, the length of both arrays.
			private void updateTabIcon(int position, boolean isSelected) {
				View tabView = tabScript.getTabView(position);
				TextView tabText = (TextView) tabView.findViewById(R.id.text);

				// One entry per page of the adapter (图文, 即时, 电话, 门诊); the clinic tab has no icon
				// and keeps the plain drawable the adapter gives every tab.
				int[] selectIcons = {R.drawable.icon_free_sel, R.drawable.icon_quick_sel, R.drawable.icon_tel_sel, R.color.white};
				int[] unselectIcons = {R.drawable.icon_free_nor, R.drawable.icon_quick_nor, R.drawable.icon_tel_nor, R.color.white};

				if (isSelected) {
					UiUtils.setTextViewDrawable(ConsumeActivity.this, tabText, selectIcons[position], 2);
				} else {
					UiUtils.setTextViewDrawable(ConsumeActivity.this, tabText, unselectIcons[position], 2);
				}
			}
		});

		// 设置属性
		tabScript.setShouldExpand(true);
		tabScript.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
		tabScript.setTextColorResource(R.color.black_opacity_90);
		tabScript.setTabBackground(R.drawable.selector_menu_item);
		tabScript.setTextColor(getResources().getColor(R.color.eh_dark_gray));
		tabScript.setSelectedTextColor(getResources().getColor(R.color.eh_red));
		tabScript.setIndicatorColor(getResources().getColor(R.color.eh_red));

		// 设置ViewPage
		tabScript.setViewPager(pager);
	}
}
