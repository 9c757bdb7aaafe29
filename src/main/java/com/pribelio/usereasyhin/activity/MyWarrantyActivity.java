/*
 * Loads a fixed insurance page from the API host into the inherited WebView and lets the user
 * share it from the title bar. The page title reported by the WebChromeClient becomes the share
 * title, and the share button fills in the rest of the share data.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.ShareInfo;
import com.pribelio.usereasyhin.utils.ServerEnvironment;

public class MyWarrantyActivity extends BaseWebViewActivity {

    /**
     * Built once at class initialisation from the API host returned at that moment; later host
     * changes do not affect this URL.
     */
    private static final String insuranceUrl = ServerEnvironment.getApiHost() + "p/webapp/app_client/skip_to_insur.html";

    public static void start(Activity from) {
        Intent intent = new Intent(from, MyWarrantyActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_warranty);

        webView = (WebView) findViewById(R.id.web_view);
        loadPage(insuranceUrl);

        // Each title the page reports is passed to updateShareTitle.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateShareTitle(title);
            }
        });
    }

    /**
     * Creates the share data on the first call. A null or empty title keeps the previous one.
     */
    private void updateShareTitle(String title) {
        if (shareInfo == null) {
            shareInfo = new ShareInfo();
        }

        if (!TextUtils.isEmpty(title)) {
            shareInfo.title = title;
        }
    }

    @Override
    protected void initTitleBar(ImageView back, TextView titleText, Button rightButton, ImageView rightimgButton) {
        super.initTitleBar(back, titleText, rightButton, rightimgButton);
        titleText.setText(R.string.my_warranty);
        back.setVisibility(View.VISIBLE);
        rightimgButton.setImageResource(R.mipmap.ic_share);
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
        finish();
    }

    @Override
    protected void onTitleRightIconClick(View v) {
        super.onTitleRightIconClick(v);
        // shareInfo stays null until a title arrives, so the button does nothing before that. The
        // description and image are cleared and the URL is always the fixed insurance page.
        if (shareInfo != null) {
            shareInfo.desc = "";
            shareInfo.image = "";
            shareInfo.url = insuranceUrl;
            LogUtils.e(shareInfo.toString());
            shareWith(this, shareInfo);
        }
    }
}
