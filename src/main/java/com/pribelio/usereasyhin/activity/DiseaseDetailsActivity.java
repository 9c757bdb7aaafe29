/*
 * Shows a disease article in a WebView, titles the screen from the loaded page and offers a share
 * button. The URL and share image come from the launch extras or, after recreation, the saved
 * state. When the page finishes loading, onPageEnd shows it if a network is available and the
 * empty view if not. Sharing uses shareInfo when it is set; otherwise it builds the share text
 * from the current title, the image URL and the page URL.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;

public class DiseaseDetailsActivity extends BaseWebViewActivity {

    private String url;
    private String imageUrl;

    public static void start(Activity activity, String url, String imageUrl) {
        Intent intent = new Intent(activity, DiseaseDetailsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("image_url", imageUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A fresh launch reads the extras; a recreated activity reads the values that
        // onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            url = intent.getStringExtra("url");
            imageUrl = intent.getStringExtra("image_url");
        } else {
            url = savedInstanceState.getString("url");
            imageUrl = savedInstanceState.getString("image_url");
        }

        setContentView(R.layout.activity_disease_detail);
        // webView is assigned before loadPage(url), so the page loads into this layout's view.
        webView = (WebView) findViewById(R.id.webview);
        loadPage(url);

        // The title updates whenever the page reports one; onPageEnd sets it again from
        // webView.getTitle() when loading finishes.
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }
        };
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void onPageEnd(WebView view, String url) {
        // Network state is checked only once the page finishes; without a connection the empty
        // view replaces whatever the WebView showed.
        if (NetWorkUtil.IsNetWorkEnable(view.getContext())) {
            hideLoading();
            titleText.setText(webView.getTitle());
            titleRightIcon.setVisibility(View.VISIBLE);
            com.b.a.b.a(app, "1");
        } else {
            showEmpty();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("url", url);
        outState.putString("image_url", imageUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView leftIcon,
                                 TextView titleName, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftIcon, titleName, rightButton, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.ic_share);
        rightIcon.setBackgroundResource(R.drawable.selector_menu_item);
        rightIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTitleRightIconClick(View v) {
        super.onTitleRightIconClick(v);
        // shareInfo is never set in this class; when it is null, the share text is built from the
        // title currently shown.
        if (shareInfo != null) {
            shareWith(this, shareInfo);
        } else {
            String title = titleText.getText().toString();
            showShareDialog(this, title + "怎么办？小橙育儿认证名医为你解答", title, imageUrl, url);
        }
    }

    @Override
    protected void clickReload(View v) {
        // Reload shows the content view again and reloads the current page rather than calling
        // loadPage.
        showContent();
        webView.reload();
    }

}
