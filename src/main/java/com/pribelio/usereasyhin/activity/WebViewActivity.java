/*
 * Loads a URL in the inherited web view and puts the given title in the bar, and both values
 * survive recreation through saved state. The share icon first checks connectivity, then shares
 * either the shareInfo held by the base class or the page currently shown.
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

import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ToastUtils;

/**
 * Web page opened with a title and a URL from extras; the share icon in the title bar shares it.
 */
public class WebViewActivity extends BaseWebViewActivity {
    private String title;
    private String url;

    public static void start(Activity context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch extras are read only on first creation; after recreation, saved state supplies
        // the title and url.
        if (null == savedInstanceState) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        } else {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        }
        setContentView(R.layout.webview_page);
        // Looked up after setContentView, because findViewById needs the inflated layout, and
        // before loadPage runs.
        webView = (WebView) findViewById(R.id.webview_page_webview);
        loadPage(url);
        addAutoHideKeyboardIgnoreView(webView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("url", url);
    }

    @Override
    protected void initTitleBar(ImageView _leftImageView, TextView _titleText,
                                 Button _rightButton, ImageView _rightImageView) {
        super.initTitleBar(_leftImageView, _titleText, _rightButton, _rightImageView);
        _leftImageView.setVisibility(View.VISIBLE);
        _titleText.setText(title);
        _rightImageView.setImageResource(R.mipmap.ic_share);
        _rightImageView.setBackgroundResource(R.drawable.selector_menu_item);
    }

    @Override
    protected void onTitleRightIconClick(View view) {
        super.onTitleRightIconClick(view);
        // Without a network the share is refused with a toast and nothing else happens.
        if (!NetWorkUtil.IsNetWorkEnable(EHApp.getInstance())) {
            ToastUtils.showToast("请检查您的网络！");
            return;
        }

        if (null != shareInfo) {
            shareWith(this, shareInfo);
        } else {
            // With no shareInfo, the dialog uses the web view's current title and URL, which can
            // differ from the starting url after in-page navigation.
            showShareDialog(this, "", webView.getTitle(), "", webView.getUrl());
        }
    }

    @Override
    public void onGoBack() {
        super.onGoBack();
        // Puts the starting title back after each back navigation.
        titleText.setText(title);
    }
}
