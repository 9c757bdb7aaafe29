/*
 * Shows one encyclopedia page in a WebView whose URL comes from the newInstance arguments.
 * initViews configures the WebView and starts loading the page. The WebViewClient then sets the
 * state layout to loading when a page starts, and to content or network error when the page
 * finishes or fails. URLs that don't start with "http" are passed to the app's router. Back
 * presses are left unhandled.
 */
package com.pribelio.usereasyhin.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.UrlRouter;

/**
 * 以网页显示百科内容
 */
public class EncyclopediaH5Fragment extends BackHandledFragment {
    private WebView webView;
    private String url;

    public static EncyclopediaH5Fragment newInstance(String url) {
        EncyclopediaH5Fragment fragment = new EncyclopediaH5Fragment();
        Bundle args = new Bundle();
        args.putString("mUrl", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(detachContentView() == null){
            View decor = inflater.inflate(R.layout.fragment_encyclopedia_h5, container, false);
            wrapWithStateLayout(decor);
            initViews(decor);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    private void initViews(View decor){
        Bundle arg = getArguments();
        if (arg != null) {
            // The URL is read from the arguments each time the views are built.
            url = arg.getString("mUrl");
        }

        webView = (WebView)decor.findViewById(R.id.encyclopedia_webview);
        WebSettings webSettings = webView.getSettings();
        // Overview mode and wide viewport fit wide pages to the screen width. JavaScript and DOM
        // storage are turned on for pages that use scripts and web storage.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        
        // Both the background color and the background drawable's alpha are cleared, so the layout
        // behind the WebView shows through.
        webView.setBackgroundColor(0x00000000);
        webView.getBackground().setAlpha(0);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
            }

            @Override public void onPageFinished(WebView view, String url) {
                // A finished page is shown as content only if the device has a network connection;
                // otherwise the network-error state is shown even though the page finished.
                if (NetWorkUtil.IsNetWorkEnable(view.getContext())) {
                    showContent();
                }else{
                    showNetworkError();
                }
            }

            // Any reported load error switches to the network-error state.
            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showNetworkError();
            }

            @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;

                // URLs that do not start with "http" are handed to the app's own router, as in the
                // other web screens, and get a null response. Other URLs use the default handling.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    UrlRouter.handleUrl(getActivity(), url);
                }else{
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }
        });
    }

    /**
     * Returns false for every back press, so this fragment never consumes it.
     */
    @Override public boolean onBackPressed() {
    	return false;
    }
}
