/*
 * Shows a symptom-based tip page in a web view. It takes a PatientPeriod.TipsSymbol from the
 * launching intent or from saved state and loads its url. The title bar shows the tip's name. A
 * share icon appears when a page finishes loading while the network is available. Tapping it
 * shares the inherited shareInfo if set, otherwise the tip's own description, name, image and url.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.PatientPeriod;

/**
 * 描述：根据症状显示的提示详细页面
 */
public class PeriodTipsDetailsActivity extends BaseWebViewActivity {

    private PatientPeriod.TipsSymbol tipsSymbol;

    /**
     * Packs the tip under the "tip_symbol" extra, the same key onCreate and onSaveInstanceState
     * read and write; the cast requires TipsSymbol to be Parcelable.
     */
    public static void start(Activity activity, PatientPeriod.TipsSymbol data) {
        Intent intent = new Intent(activity, PeriodTipsDetailsActivity.class);
        intent.putExtra("tip_symbol", (Parcelable) data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Saved state takes precedence over the intent, so a recreated activity restores the tip
        // it was showing; tipsSymbol's url is read below, so a tip must be present.
        if (savedInstanceState == null) {
            tipsSymbol = intent.getParcelableExtra("tip_symbol");
        } else {
            tipsSymbol = savedInstanceState.getParcelable("tip_symbol");
        }
        setContentView(R.layout.activity_disease_detail);
        // Assigns the inherited webView field from this layout before the page is loaded.
        webView = (WebView) findViewById(R.id.webview);
        loadPage(tipsSymbol.url);
    }

    @Override
    protected void onPageEnd(WebView view, String url) {
        super.onPageEnd(view, url);
        // This only ever reveals the share icon; nothing here hides it when the network is down at
        // load end.
        if (NetWorkUtil.IsNetWorkEnable(view.getContext())) {// 显示分享按钮
            titleRightIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("tip_symbol", tipsSymbol);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView titleLeftIcon, TextView titleTextView, Button titleRightButton, ImageView titleRightIcon) {
        super.initTitleBar(titleLeftIcon, titleTextView, titleRightButton, titleRightIcon);
        titleLeftIcon.setVisibility(View.VISIBLE);
        if (tipsSymbol != null) {
            titleTextView.setText(tipsSymbol.name);
        } else {
            titleTextView.setText("");
        }
        titleRightIcon.setImageResource(R.mipmap.ic_share);
        titleRightIcon.setBackgroundResource(R.drawable.selector_menu_item);
    }

    @Override
    protected void onTitleRightIconClick(View v) {
        super.onTitleRightIconClick(v);
        if (shareInfo != null) {
            shareWith(this, shareInfo);
        } else {
            // Without shareInfo, the tip's description, name, image url and page url become the
            // share content.
            showShareDialog(this, tipsSymbol.desc, tipsSymbol.name, tipsSymbol.imageUrl, tipsSymbol.url);
        }
    }

    @Override
    protected void clickReload(View v) {
        // Switches back to the content view before reloading the page already loaded in the web
        // view.
        showContent();
        webView.reload();
    }
}
