/*
 * Shows card and coupon pages in a ViewPager with a PagerTabScript tab strip above it. A title-bar
 * button opens a redeem-code screen. Each page change restyles the text of the previously selected
 * tab and of the new one. Every resume posts the Integer 75 on the default EventBus for its
 * subscribers.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.NewCardCouponsPageAdapter;
import com.pribelio.usereasyhin.view.PagerTabScript;

import de.greenrobot.event.EventBus;

public class NewCardCouponsActivity extends BaseActivity {

    public static void start(Activity from) {
        Intent intent = new Intent(from, NewCardCouponsActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void initTitleBar(ImageView back, TextView titleText, Button rightButton, ImageView rightimgButton) {
        super.initTitleBar(back, titleText, rightButton, rightimgButton);
        titleText.setText("卡券");
        back.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("兑换");
        rightButton.setTextSize( 16);
        // Opens the redeem screen with a hint asking for a cash voucher or service card code.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPayChangeActivity.start(NewCardCouponsActivity.this, "请输入现金劵,服务卡兑换码");
            }
        });
    }

    /**
     * Index of the selected tab. It starts at 0, the first page, and onPageSelected updates it so
     * the previous tab can be restyled.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume);
        setupViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, including the first, so subscribers run each time the screen
        // comes to the front.
        EventBus.getDefault().post(75);
    }

    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        final PagerTabScript tabScript = (PagerTabScript) findViewById(R.id.tab_script);
        viewPager.setAdapter(new NewCardCouponsPageAdapter(this, getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The old tab must be restyled before currentPage is overwritten, otherwise the
                // index of the previously selected tab would be lost.
                updateTabStyle(currentPage, false);
                updateTabStyle(position, true);
                currentPage = position;
            }

            // Picks a color by page position from two-entry arrays, so it works only for positions
            // 0 and 1. A third page would throw ArrayIndexOutOfBoundsException.
            private void updateTabStyle(int position, boolean isSelect) {
                TextView textView = (TextView) (tabScript.getTabView(position)
                        .findViewById(R.id.text));
                int[] resId = new int[]{R.color.white,
                        R.color.white};
                int[] resIdHilight = new int[]{R.color.white,
                        R.color.white};
                if (isSelect) {
                    UiUtils.setTextViewDrawable(NewCardCouponsActivity.this, textView,
                            resId[position], 2);
                } else {
                    UiUtils.setTextViewDrawable(NewCardCouponsActivity.this, textView,
                            resIdHilight[position], 2);
                }
            }
        });

        // Tabs stretch across the width, and all styling is set before setViewPager builds the
        // tabs from the pager.
        tabScript.setShouldExpand(true);
        tabScript.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.text_size_small));
        tabScript.setTextColorResource(R.color.black_opacity_90);
        tabScript.setTabBackground(R.drawable.selector_menu_item);
        tabScript.setTextColor(getResources().getColor(R.color.eh_dark_gray));
        tabScript.setSelectedTextColor(getResources().getColor(R.color.eh_red));
        tabScript.setIndicatorColor(getResources().getColor(R.color.eh_red));
        // Bound last, after the adapter and page listener are set on the pager.
        tabScript.setViewPager(viewPager);
    }
}
