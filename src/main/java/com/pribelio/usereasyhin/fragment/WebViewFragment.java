/*
 * Shows one web page in a state-wrapped layout, taking its URL from the fragment arguments.
 * newInstance stores the URL under "url", and onCreateView builds the view on first creation only,
 * then hands the URL to the base class's loadUrl.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pribelio.common.annotation.FragmentArgsInject;
import com.pribelio.usereasyhin.R;

/**
 * 主要用于页面的展示,通过webView加载
 */
public class WebViewFragment extends BaseWebViewFragment {

    /**
     * Filled from the "url" argument; shouldInjectArguments returns true to turn that on.
     */
    @FragmentArgsInject(key = "url")
    private String url;

    public static Fragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return create(WebViewFragment.class, bundle);
    }

    @Override
    protected boolean shouldInjectArguments() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built and the page loaded only once; later calls reuse the kept view without
        // reloading.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.webview_page, container, false);
            wrapWithStateLayout(view);
            initWebView(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initWebView(View view) {
        // webView must be assigned before loadUrl, which does nothing while it is null.
        webView = (WebView) view.findViewById(R.id.webview_page_webview);
        loadUrl(url);
    }
}
