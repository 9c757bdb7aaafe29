/*
 * Shows a home-page promotion in a web view and lets the user share it. The promotion object
 * arrives through the intent or, after recreation, from the saved state under the same key. Its
 * URL is loaded once the layout is set. Sharing prefers the share data held by the base web-view
 * class, filling any empty field from the promotion, and otherwise opens a share dialog built from
 * the promotion alone.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.HomeActivityWrap;
import com.pribelio.usereasyhin.utils.EventTracker;

/**
 * 描述: 首页广告详情
 */
public class AdvDetailsActivity extends BaseWebViewActivity {

    public static void start(Activity act, HomeActivityWrap.Activity activity) {
        Intent intent = new Intent(act, AdvDetailsActivity.class);
        // The cast selects the Parcelable overload of putExtra, which matches the
        // getParcelableExtra call in onCreate.
        intent.putExtra("home_activity", (Parcelable) activity);
        act.startActivity(intent);
    }

    private HomeActivityWrap.Activity activityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A recreated screen takes the promotion from the bundle written by onSaveInstanceState
        // instead of the intent.
        if(savedInstanceState == null) {
            activityInfo = intent.getParcelableExtra("home_activity");
        } else {
            activityInfo = savedInstanceState.getParcelable("home_activity");
        }
        setContentView(R.layout.activity_disease_detail);
        webView = (WebView) this.findViewById(R.id.webview);
        loadPage(activityInfo.activityUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("home_activity", activityInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView backBtn, TextView titleView, Button rightBtn, ImageView rightIcon) {
        super.initTitleBar(backBtn, titleView, rightBtn, rightIcon);
        backBtn.setVisibility(View.VISIBLE);
        // A null activityInfo gives an empty title instead of a crash.
        if(activityInfo != null) {
            titleView.setText(activityInfo.title);
        } else {
            titleView.setText("");
        }
        rightIcon.setImageResource(R.mipmap.ic_share);
        rightIcon.setBackgroundResource(R.drawable.selector_menu_item);
    }

    @Override
    protected void onTitleRightIconClick(View v) {
        super.onTitleRightIconClick(v);
        // When shareInfo is present, only its empty fields are filled from the promotion, so the
        // values it already holds take priority.
        if(shareInfo != null) {
            if(TextUtils.isEmpty(shareInfo.url)) {
                shareInfo.url = activityInfo.activityUrl;
            }
            if(TextUtils.isEmpty(shareInfo.title)) {
                shareInfo.title = activityInfo.title;
            }
            if(TextUtils.isEmpty(shareInfo.desc)) {
                shareInfo.desc = activityInfo.desc;
            }
            if(TextUtils.isEmpty(shareInfo.image)) {
                shareInfo.image = activityInfo.imageUrl;
            }
            shareWith(this, shareInfo);
        } else {
            showShareDialog(this, activityInfo.desc, activityInfo.title, activityInfo.imageUrl, activityInfo.activityUrl);
        }
        // The click is tracked under this class's simple name with the key title_right_iv on both
        // share paths.
        EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "title_right_iv", true);
    }

    @Override
    protected void clickReload(View v) {
        // showContent runs before reload so the web view is shown again while the page reloads.
        showContent();
        webView.reload();
    }
}
