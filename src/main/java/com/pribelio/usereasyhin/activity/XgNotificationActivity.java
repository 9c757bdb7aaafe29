/*
 * Opens the web page carried by a clicked XG push notification. On each resume it asks
 * XGPushManager for the click result and parses its custom content as JSON. When notifycmd is 1
 * and notifybody is present, the body is kept as the URL. It then binds the WebView and loads
 * notifyUrl. The share icon shares shareInfo when it exists, and otherwise the page title together
 * with the URL. On back, a logged-in user is sent to the home page first if it is not already
 * shown.
 */
package com.pribelio.usereasyhin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.jsbridge.JsBridge;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.AppUpdateChecker;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class XgNotificationActivity extends BaseWebViewActivity implements JsBridge.JsCallback {
    private String notifyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xg_notification);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result is null when the activity was not opened by a notification click; in that
        // case nothing is loaded.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String custom = click.getCustomContent();
            try {
                JSONObject object = new JSONObject(custom);
                int nofityCmd = object.optInt("notifycmd", -1);
                // Passing null as the fallback makes a missing key give null, which the check
                // below relies on.
                String nofityBody = object.optString("notifybody", null);
                if (nofityCmd == 1 && nofityBody != null) {
                    notifyUrl = nofityBody;
                }
                // This runs even when notifycmd is not 1. It then loads whatever notifyUrl already
                // holds: null on the first resume, or the previous URL on later ones.
                initWebSettings();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initTitleBar(ImageView mLeftImageView, TextView mTitleView, Button mRightTextButton, ImageView mShareImageView) {
        super.initTitleBar(mLeftImageView, mTitleView, mRightTextButton, mShareImageView);
        mLeftImageView.setVisibility(View.VISIBLE);
        mTitleView.setText(R.string.detail);
        mShareImageView.setVisibility(View.VISIBLE);
        mShareImageView.setImageResource(R.drawable.selector_share);
    }

    @Override
    protected void onTitleRightIconClick(View v) {
        // Sharing is skipped until a URL is known and the WebView has loaded a page that has a
        // title, since that title is used as the share text.
        if (TextUtils.isEmpty(notifyUrl) || webView == null || TextUtils.isEmpty(webView.getTitle()))
            return;
        if (NetUtils.checkNetWork(app) == true) {
            if (shareInfo != null) {
                shareWith(this, shareInfo);
            } else {
                showShareDialog(this,
                        webView.getTitle(),
                        webView.getTitle(),
                        "http://images.example/app_icon.png",
                        notifyUrl);
            }
        } else {
            ToastUtils.showToast("无网络");
        }
    }

    @Override
    public void onBackPressed() {
        // When the app was opened from a notification, the home page may never have been shown.
        // Starting it here gives a logged-in user somewhere to land after this activity closes.
        if (UserManager.hasPersonalInfo() && !AppUpdateChecker.isHomePageShown()) {
            HomePageActivity.start(this);
        }
        super.onBackPressed();
    }

    /**
     * The WebView is looked up on every resume that has a click result, and the page is reloaded
     * each time.
     */
    private void initWebSettings() {
        webView = (WebView) findViewById(R.id.web_xg_notification);
        loadPage(notifyUrl);
    }
}
