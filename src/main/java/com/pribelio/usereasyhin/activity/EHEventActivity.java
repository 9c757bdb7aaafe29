/*
 * Shows the page given by the url extra in a WebView, with a share icon in the title bar. The url,
 * title, content and avatar come from the intent on first launch and from saved state after
 * recreation. The share action reuses those same values. Loading starts at the end of onCreate,
 * once the fields are set, through the inherited loadPage.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.jsbridge.JsBridge;
import com.pribelio.usereasyhin.utils.ToastUtils;

import org.apache.http.util.TextUtils;

/**
 * 推送显示消息的WebView
 */

public class EHEventActivity extends BaseWebViewActivity implements JsBridge.JsCallback {
    private String url;
    private String title;
    private String content;
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xg_notification);
        // Intent extras are read only when there is no saved state. initWebView() must come
        // after this because it loads url.
        if (savedInstanceState == null)
            readArguments();
        else {
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            avatar = savedInstanceState.getString("avatar");
        }
        initWebView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four values are saved so onCreate can restore them without reading the intent again.
        outState.putString("url", url);
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putString("avatar", avatar);
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView titleText, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftIcon, titleText, rightButton, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
        titleText.setText(R.string.detail);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.selector_share);
    }

    @Override
    protected void onTitleRightIconClick(View v) {
        // Sharing is offered only when url is set and the loaded page has reported a non-empty
        // title, and only with a network connection. A shareInfo already set on the base class
        // takes precedence over the dialog built from the stored fields.
        if (!TextUtils.isEmpty(url) && webView != null && !TextUtils.isEmpty(webView.getTitle())) {
            if (NetUtils.checkNetWork(app)) {
                if (shareInfo != null)
                    shareWith(this, shareInfo);
                else
                    showShareDialog(this, content, title, avatar, url);
            } else {
                ToastUtils.showToast("无网络");
            }
        }
    }

    private void initWebView() {
        // webView is the inherited field; it has to be assigned here before loadPage and before
        // any share check reads it.
        webView = (WebView) findViewById(R.id.web_xg_notification);
        loadPage(url);
    }


    private void readArguments() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        avatar = intent.getStringExtra("avatar");
    }
}
