/*
 * Screen that shows an about-us web page in a WebView and maps the page's events onto the base
 * activity's content, loading and empty states. The reload action of the empty state loads the
 * page again.
 */
package com.pribelio.usereasyhin.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;

public class AboutUsActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.aboutus_webview);
        webView.loadUrl("http://dev.api.healthapp.example/html/1000/aboutus.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each clicked link in the same WebView keeps navigation inside this
                // screen instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showContent();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page that finishes while the network is off is treated as a failure and shows
                // the empty state; otherwise only the loading indicator is hidden.
                if (!NetWorkUtil.IsNetWorkEnable(view.getContext())) {
                    showEmpty();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showEmpty();
            }
        });

    }

    /**
     * 标题栏处理
     */
    @Override
    protected void initTitleBar(ImageView imgBack, TextView txtTitle, Button btnAction, ImageView imgSetting) {
        super.initTitleBar(imgBack, txtTitle, btnAction, imgSetting);
        imgBack.setVisibility(View.VISIBLE);
        txtTitle.setText(R.string.about_us);
    }

    @Override
    protected void clickReload(View retry_btn) {
        // Switches back to the content state before reloading so the empty view goes away; the
        // reload is skipped when webView is null.
        showContent();
        if (webView != null) webView.reload();
    }

}
