/*
 * Opens one web page whose URL comes in as an intent extra, and keeps that URL across recreation
 * by saving it in onSaveInstanceState and reading it back in onCreate.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.pribelio.usereasyhin.R;

public class AppointWebActivity extends BaseWebViewActivity {

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, AppointWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the URL from the intent, while a recreated activity reads the saved
        // copy.
        if(savedInstanceState == null){
            url = getIntent().getStringExtra("url");
        } else {
            url = savedInstanceState.getString("url");
        }
        setContentView(R.layout.webview_page);
        FrameLayout mVideoLayout = (FrameLayout) findViewById(R.id.video);
        mVideoLayout.setVisibility(View.GONE);
        // webView is inherited from BaseWebViewActivity and assigned here, after setContentView,
        // because findViewById needs the layout in place.
        webView = (WebView) findViewById(R.id.webview_page_webview);
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }
}
