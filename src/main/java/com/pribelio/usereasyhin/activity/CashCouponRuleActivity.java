/*
 * Shows the cash coupon usage rules as a web page: start opens the activity, and onCreate inflates
 * the layout, binds the inherited webView field and loads one fixed address taken from ApiUrls.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ApiUrls;

/**
 * 现金券使用规则页
 */
public class CashCouponRuleActivity extends BaseWebViewActivity {

    /**
     * Fixed when the class is initialised, so every instance of this page opens the same rule
     * address.
     */
    private static final String ruleUrl= ApiUrls.ticketDetailsUrl;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity,CashCouponRuleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_coupon_rule);
        // findViewById can only find the view after setContentView has inflated the layout, and
        // the field is set before loadPage runs.
        webView = (WebView) findViewById(R.id.webview);
        loadPage(ruleUrl);
    }

    @Override
    protected void initTitleBar(ImageView leftImg, TextView titleView, Button rightView, ImageView rightIcon) {
        super.initTitleBar(leftImg, titleView, rightView,rightIcon);
        leftImg.setVisibility(View.VISIBLE);
        // The title stays fixed whatever page the rule address shows.
        titleView.setText("使用规则");
    }
}
