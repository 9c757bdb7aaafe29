package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pribelio.usereasyhin.R;

/**
 * 主要用于页面的展示,通过webView加载
 */
public class WebViewFragment extends BaseWebViewFragment {

    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.webview_page, container, false);
            wrapWithStateLayout(view);
            initWebView(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.webview_page_webview);
        loadUrl(url);
    }
}
