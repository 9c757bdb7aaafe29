/*
 * Shows consumption records as pages in a ViewPager, built by ConsumePageAdapter with a styled tab
 * strip bound to the pager. When a started activity returns request code 102 with RESULT_OK, the
 * result is forwarded to every page and the pager moves to its second page.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ConsumePageAdapter;
import com.pribelio.usereasyhin.view.PagerTabScript;

public class ConsumeRecordActivity extends BaseActivity
{
    private ViewPager viewPager;
    private ConsumePageAdapter pageAdapter;

    public static void start(Activity activity)
    {
        activity.startActivity(new Intent(activity, ConsumeRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record);
        initViews();
    }

    private void initViews()
    {
        pageAdapter = new ConsumePageAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pageAdapter);
        // The page change listener is given the activity.
        viewPager.addOnPageChangeListener(new ConsumePageChangeListener(this));
        PagerTabScript pagerTab = (PagerTabScript) findViewById(R.id.view_indicator);
        // Style 1 is Typeface.BOLD.
        pagerTab.setTypeface(Typeface.DEFAULT, 1);
        pagerTab.setTabBackground(R.drawable.selector_menu_item);
        pagerTab.setSelectedTextColor(getResources().getColor(R.color.eh_blue));
        pagerTab.setTextColor(getResources().getColor(R.color.eh_dark_gray));
        pagerTab.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
        // Expanded tabs share the strip's width.
        pagerTab.setShouldExpand(true);
        pagerTab.setViewPager(viewPager);

    }

    @Override
    protected void initTitleBar(ImageView backImg, TextView titleView, Button rightButton, ImageView rightIcon)
    {
        super.initTitleBar(backImg, titleView, rightButton, rightIcon);
        titleView.setText("消费记录");
        backImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 102 with RESULT_OK is handled here. Each page fragment gets the same
        // result, then index 1 is selected.
        if (requestCode == 102 && resultCode == RESULT_OK)
        {
            // Loops over getPageCount, so every page returned by the adapter is notified.
            for (int i = 0; i < pageAdapter.getPageCount(); i++)
            {
                pageAdapter.getPage(i).onActivityResult(requestCode, resultCode, data);
            }
            viewPager.setCurrentItem(1);
        }
    }
}
