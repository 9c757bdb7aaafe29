/*
 * Web page screen that also opens the home page when the user leaves by the back key or the back
 * icon. The home page tab is chosen from the page index passed to start.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribelio.common.utils.NoDoubleClickUtlis;

/**
 * 返回时跳转到首页
 */
public class SplashWebViewActivity extends WebViewActivity {
    public static void start(Activity activity, String title, String url, int pageIndex) {

        Intent intent = new Intent(activity, SplashWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("key_page_index", pageIndex);
        activity.startActivity(intent);
    }

    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the extra is missing, which makes backToHomePage open the home page
        // without picking a tab.
        pageIndex = getIntent().getIntExtra("key_page_index", -1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The parent's back handling runs first. Quick repeated presses then open the home page
        // only once.
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            backToHomePage();
        }
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            backToHomePage();
        }
    }

    private void backToHomePage() {
        int inquiryIndex = -1;
        int tabIndex = 2;
        // The mapping works as follows: -1 uses start with no tab, 1 gives tab 2, 2 gives tab 4
        // with inquiry index 2, and any other value gives tab 0. The inquiry index stays -1 except
        // for page 2.
        if (pageIndex != -1) {
            if (pageIndex != 1) {
                if (pageIndex == 2) {
                    tabIndex = 4;
                    inquiryIndex = 2;
                } else {
                    tabIndex = 0;
                }
            }
            HomePageActivity.startWithTab(this, tabIndex, inquiryIndex);
        } else {
            HomePageActivity.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
