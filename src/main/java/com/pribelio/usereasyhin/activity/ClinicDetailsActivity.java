/*
 * Shows a clinic page whose address arrives as the "clinic_info" extra, and keeps that address
 * across recreation through the saved state bundle. onCreate loads the address and installs a
 * WebChromeClient that copies each received page title into the title bar and records it under the
 * page's URL. onPageEnd puts a recorded title back when a page finishes, so a page loaded again
 * shows its own title rather than the last one received.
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

import com.pribelio.usereasyhin.R;

import java.util.HashMap;
import java.util.Map;

/**
 *@Desc 诊所详情页
 */
public class ClinicDetailsActivity extends BaseWebViewActivity {
    /**
     * Replaced in onCreate; getStringExtra gives null if the extra was not supplied.
     */
    private String clinicUrl = "";
    /**
     * Grows by one entry per distinct page URL that sends a title; a repeated URL overwrites its
     * earlier title.
     */
    private Map<String,String> titlesByUrl = new HashMap<>();
    public static void start(Activity activity, String clinicUrl) {
        Intent intent = new Intent(activity, ClinicDetailsActivity.class);
        intent.putExtra("clinic_info",clinicUrl);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_details);
        // A null bundle means a first launch, so the address comes from the intent; after
        // recreation it comes from onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            clinicUrl = getIntent().getStringExtra("clinic_info");
        } else {
            clinicUrl = savedInstanceState.getString("clinic_info");
        }
        webView = (WebView) findViewById(R.id.webview);
        // clinicUrl is loaded directly as the page URL.
        loadPage(clinicUrl);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
                // The key is the view's URL when the title arrives, so onPageEnd restores it only
                // if its finishing URL is the same string.
                titlesByUrl.put(view.getUrl(),title);
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("clinic_info",clinicUrl);
    }

    @Override
    protected void initTitleBar(ImageView leftImg, TextView titleView, Button rightView, ImageView rightIcon) {
        super.initTitleBar(leftImg, titleView, rightView,rightIcon);
        leftImg.setVisibility(View.VISIBLE);
        titleView.setText("详情");
    }

    @Override
    protected void clickReload(View view) {
        showNetworkError();
        // Reloads whatever page is current, which may be a page reached from clinicUrl, not
        // clinicUrl itself.
        webView.reload();
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        return super.shouldOverrideUrl(view, url);
    }

    @Override
    protected void onPageEnd(WebView view, String url) {
        // 恢复该页面已记录的标题
        String title = titlesByUrl.get(url);
        // A URL with no recorded title leaves the current title text unchanged.
        if(title!=null){
            titleText.setText(title);
        }
        super.onPageEnd(view, url);
    }

}
