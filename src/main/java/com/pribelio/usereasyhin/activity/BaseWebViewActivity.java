/*
 * Hosts a WebView page and acts as the native side of its JavaScript bridge. loadPage configures
 * the WebView, exposes a JsBridge as the "mobile" object, and installs a chrome client plus
 * BaseWebViewClient, whose callbacks forward to the overridable hooks onPageStart, onPageEnd,
 * onLoadError and shouldOverrideUrl. Page calls arrive through the JsCallback methods, which open
 * screens, send requests, start payments or pick files; results go back to the page through
 * JsBridge's static callback helpers, mostly from onActivityResult. State is shared across calls:
 * fileChooserType and uploadJsCallback carry a file request into onActivityResult, and payId and
 * payPending link startPay to the status check in onResume. A subclass must assign webView before
 * calling loadPage.
 */
package com.pribelio.usereasyhin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.GetUserOpUploadRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.upload.FileUploader;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MapEntityList;
import com.pribelio.usereasyhin.entity.MyMemberShipCard;
import com.pribelio.usereasyhin.entity.OrderPayInfo;
import com.pribelio.usereasyhin.entity.ShareInfo;
import com.pribelio.usereasyhin.entity.SuspensionDB;
import com.pribelio.usereasyhin.entity.SuspensionState;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.usereasyhin.hx.activity.HealthChatActivity;
import com.pribelio.usereasyhin.jsbridge.JsBridge;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.wxpay.WeChatPay;
import com.pribelio.usereasyhin.popup.SharePopupWindow;
import com.pribelio.usereasyhin.request.PayOrderRequest;
import com.pribelio.usereasyhin.request.PayStatusRequest;
import com.pribelio.usereasyhin.request.PrepayRequest2;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.FileDownloadHelper;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.MapNavigator;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.pribelio.usereasyhin.utils.WeChatInstallChecker;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity for WebView screens, acting as the bridge callback and share listener for the
 * page; subclasses provide the WebView and call loadPage.
 */
public class BaseWebViewActivity extends VolleyActivity implements JsBridge.JsCallback, SharePopupWindow.ShareListener {

    /**
     * Assigned by subclasses; while it is null, loadPage returns without doing anything.
     */
    protected WebView webView;
    protected BaseWebViewClient webViewClient;
    /**
     * Replaced on every loadPage call; onActivityResult calls it without a null check, so loadPage
     * must have run before any activity result arrives.
     */
    public JsBridge jsBridge;
    /**
     * Makes onPageStart call showNetworkError only on the first page start of this activity.
     */
    private boolean firstPageLoaded = false;
    /**
     * Set by onLoadError and cleared at each page start, so onPageEnd can tell whether the page
     * that just finished had an error.
     */
    private boolean loadFailed = false;
    private SharePopupWindow shareDialog;
    /**
     * One-shot chooser callbacks consumed by onResult; when both are set, the array form takes
     * precedence.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Name of the page's JavaScript function, passed back to Js_callbackAwakeUploadFiles with the
     * upload result.
     */
    private String uploadJsCallback;
    /**
     * 1 limits the chooser to images and sends the file through UploadClient; any other value
     * sends it through GetUserOpUploadRequest and FileUploader.
     */
    private int fileChooserType;
    /**
     * Pay id from setComOrderPayInfo2, reported back to the page when the PayActivity result
     * (request code 4233) returns with data.
     */
    private String orderPayId;
    /**
     * Set by setOrderPayInfo2 right after startPay returns; checkPayResult reads the field when it
     * runs, not when the payment started.
     */
    public String payId;
    /**
     * Set once a WeChat pay request has been sent, so onResume queries the payment status; cleared
     * only when that query succeeds.
     */
    private boolean payPending;

    // page url -> title received for it, restored when the page starts again
    private Map<String, String> pageTitles = new HashMap<>();

    /**
     * Forwards resume to the bridge. If a WeChat payment was sent, returning to this screen
     * triggers a status query. A failed query leaves payPending set, so the next resume tries
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != jsBridge) {
            jsBridge.onActivityResume();
        }

        if (payPending) {
            checkPayResult();
        }
    }

    /**
     * Replaces the title bar's left icon with a close icon.
     */
    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleView, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftButton, titleView, rightButton, rightIcon);
        leftButton.setImageResource(R.mipmap.ic_close);
    }

    /**
     * Unlike onBackPressed, which steps back through page history, the title-bar button drops the
     * history and then hands off to the base handler.
     */
    @Override
    protected void onBackClick(View v) {
        if (webView != null && webView.canGoBack()) {
            webView.clearHistory();
        }
        super.onBackClick(v);
    }

    /**
     * Prepares the WebView and loads the url. The order matters: settings first, then the "mobile"
     * bridge, then the chrome and page clients, so they are all in place before loadUrl. A null
     * webView or url makes this a no-op.
     */
    @SuppressLint("AddJavascriptInterface")
    protected void loadPage(String url) {
        if (webView == null || url == null) return;

        if (url.contains("pribelio"))
            url = EHUtils.jointUrlParams(url, "fromsource=androidusereasyhin", "version=" + Tools.getAppVersion());

        initWebSettings();
        // A fresh bridge on each call; page scripts reach it as the global object "mobile".
        jsBridge = new JsBridge(this, webView);
        webView.addJavascriptInterface(jsBridge, "mobile");
        // Chrome client that handles fullscreen video and keeps the title bar in sync with the
        // page title.
        webView.setWebChromeClient(new WebChromeClient() {
            // Kept from onShowCustomView so onHideCustomView can tell the WebView that the
            // fullscreen view is gone.
            CustomViewCallback customViewCallback;

            // Moves the page's fullscreen view, typically video, into the R.id.video container. It
            // hides the WebView, switches to landscape and goes fullscreen. Without that container
            // in the layout, the call only logs an error and the view is not shown.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                customViewCallback = callback;
                FrameLayout videoLayout = (FrameLayout) findViewById(R.id.video);
                if (null != videoLayout) {
                    webView.setVisibility(View.GONE);
                    videoLayout.addView(view);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    setFullscreen(true);
                } else {
                    com.apkfuns.logutils.LogUtils.e("R.id.video not in layout!!!");
                }
            }

            @Override
            public void onHideCustomView() {
                ViewGroup videoLayout = (ViewGroup) findViewById(R.id.video);
                if (null != videoLayout) {
                    videoLayout.removeAllViews();
                    webView.setVisibility(View.VISIBLE);
                    setFullscreen(false);
                    customViewCallback.onCustomViewHidden();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    com.apkfuns.logutils.LogUtils.e("R.id.video not in layout!!!");
                }
            }

            // Sets or clears only the FLAG_FULLSCREEN bit with |= and &= ~, so other window flags
            // stay as they were, and hides or shows the title bar to match.
            private void setFullscreen(boolean enabled) {
                if (enabled) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(params);
                    titleBar.setVisibility(View.GONE);
                } else {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(params);
                    titleBar.setVisibility(View.VISIBLE);
                }
            }

            // Records each title under the view's current url so onPageStarted can show it at once
            // when that url starts again, for example after going back, before the new title
            // arrives.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                com.apkfuns.logutils.LogUtils.d("onReceivedTitle-->" + title);
                pageTitles.put(view.getUrl(), title);
                titleText.setText(title);
                titleText.setVisibility(View.VISIBLE);
            }
        });
        webViewClient = new BaseWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    /**
     * Wraps the resulting file in a file Uri and hands it to whichever chooser callback is
     * waiting. It then clears that callback so it is used at most once.
     */
    @Override
    public void onResult(File resultFile, int type) {
        super.onResult(resultFile, type);
        Uri resultUri = Uri.fromFile(resultFile);
        if (uploadCallbackArray != null) {
            Uri[] uris = new Uri[]{resultUri};
            uploadCallbackArray.onReceiveValue(uris);
            uploadCallbackArray = null;
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(resultUri);
            uploadCallback = null;
        }
    }

    /**
     * 0 hides the title bar's right icon and any other value shows it; changed through
     * setShareState2.
     */
    protected int shareState;

    /**
     * Runs at each page start: the share info and share button of the previous page are dropped,
     * and the error flag is reset so this page's outcome is judged on its own.
     */
    protected void onPageStart(WebView view, String url, Bitmap favicon) {
        if (!firstPageLoaded) {
            showNetworkError();
            firstPageLoaded = true;
        }
        shareInfo = null;
        loadFailed = false;
        setShareState2(0);
    }


    /**
     * Shows the page only when no load error was reported since it started and the network is
     * enabled; otherwise it shows the empty view. For example, onReceivedError followed by
     * onPageFinished ends in showEmpty.
     */
    protected void onPageEnd(WebView view, String url) {
        if (!loadFailed && NetWorkUtil.IsNetWorkEnable(view.getContext())) {
            com.b.a.b.a(app, "1");
            ReportManager.getLocationReporter().recordPage(url);
            hideLoading();
        } else {
            showEmpty();
        }
    }

    /**
     * Sets loadFailed so the following onPageEnd shows the empty view. It stops the load and
     * clears the view so the WebView's own error page does not stay visible.
     */
    protected void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
        loadFailed = true;
        view.stopLoading();
        view.clearView();
        showEmpty();
    }

    /**
     * Lets UrlRouter claim the url; a true result stops the WebView from loading it itself.
     */
    protected boolean shouldOverrideUrl(WebView view, String url) {
        return UrlRouter.handleUrl(this, url);
    }

    /**
     * The share listener callbacks report to the page through Js_callbackShareEvent: status 0 for
     * init, success and cancel, 1 for failure, along with the channel and an event name.
     */
    @Override
    public void onShareSelected(int channel) {
        JsBridge.Js_callbackShareEvent(webView, 0, channel, "WebView.share.init");
    }

    @Override
    public void onShareSuccess(int channel) {
        JsBridge.Js_callbackShareEvent(webView, 0, channel, "WebView.share.success");
    }

    @Override
    public void onShareCancel(int channel) {
        JsBridge.Js_callbackShareEvent(webView, 0, channel, "WebView.share.cancel");
    }

    @Override
    public void onShareFailure(int channel) {
        JsBridge.Js_callbackShareEvent(webView, 1, channel, "WebView.share.success");
    }

    /**
     * Runs from loadPage and clickReload. JavaScript, DOM storage, file access and app cache are
     * enabled, while LOAD_NO_CACHE makes page loads skip the HTTP cache.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String ua = webSettings.getUserAgentString();
        // The ";momknows/" marker check keeps repeated calls from stacking the suffix. For
        // example, "Mozilla/5.0 ..." becomes "Mozilla/5.0 ...;momknows/<version> netType" once and
        // is left alone afterwards.
        if (ua == null || !ua.contains(";momknows/")) {
            ua = ua + ";momknows/" + Tools.getAppVersion() + " netType";
            webSettings.setUserAgentString(ua);
        }
        // setMixedContentMode exists only from API 21; in compatibility mode, the WebView allows
        // some insecure content on secure pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
    }

    /**
     * Opens the doctor profile only when the user has personal info; otherwise it starts login for
     * result with request code 111.
     */
    @Override
    public void showDoctorMainPage2(int doctorId) {
        if (UserManager.hasPersonalInfo()) {
            DoctorProfileActivity.start(BaseWebViewActivity.this, doctorId);
        } else {
            LoginActivity.startForResult(this, 111);
        }
    }

    /**
     * Passes the token back into the page through the bridge.
     */
    @Override
    public void sendToken(String token) {
        JsBridge.Js_callBackTokenInformation(webView, token);
    }

    @Override
    public void showReloadPage2() {
        showEmpty();
    }


    /**
     * Saves the file type and JavaScript callback for onActivityResult. If the read permission is
     * already granted, the chooser opens now; otherwise onRequestPermissionsResult opens it once
     * the permission is granted (request code 90003).
     */
    @Override
    public void onAwakeUploadFiles(int type, String callback) {
        fileChooserType = type;
        uploadJsCallback = callback;
        if (PermissionUtil.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 90003)) {
            openFileChooser();
        }
    }

    /**
     * Bridge methods run off the main thread, so the JSON is parsed here and the share popup is
     * shown through the UI handler.
     */
    @Override
    public void share2(String shareJson) {
        final ShareInfo shareInfo = JsonUtils.fromJson(shareJson, ShareInfo.class);
        ThreadUtils.runOnUiHandler(new Runnable() {
            @Override
            public void run() {
                shareWith(BaseWebViewActivity.this, shareInfo);
            }
        });
    }


    /**
     * A repeated tap within the double-click window is ignored; the customer service phone dialog
     * is shown on the UI thread.
     */
    @Override
    public void awakeCallPhone2(final String phoneNumber) {
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            ThreadUtils.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showCustomerServicePhoneDialog(BaseWebViewActivity.this, phoneNumber, "如需客服帮助，请拨打以下号码联系客服");
                }
            });
        }
    }

    /**
     * After the VIP service state query (argument 3) succeeds, it reads doctorId from the JSON and
     * fetches that doctor. Parse errors are only logged.
     */
    @Override
    public void jumpPhoneService(final String jsonStr) {
        VipHelper.getVipServiceState(3).subscribe(new EHSingleObserve<Integer>() {
            @Override
            public void onSuccess(Integer isVip) {
                super.onSuccess(isVip);
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    String doctorId = obj.optString("doctorId");
                    fetchDoctorInfo(doctorId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The page sends a bare number; a non-numeric value falls back to 0, for example "2" gives 2
     * and "abc" gives 0.
     */
    @Override
    public void startFastConsult2(String jsonStr) {
        int consultType = StringUtils.parseIntOrDefault(jsonStr, 0);
        SelectConsultTypeActivity.start(this, consultType);
    }

    /**
     * Requires a non-empty pay_id. It fetches the order with PayOrderRequest and opens PayActivity
     * for result with request code 4233. onActivityResult then reports payment success to the page
     * when that result carries data.
     */
    @Override
    public void setComOrderPayInfo2(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            ToastUtils.showToast("订单信息为空");
            return;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            orderPayId = obj.optString("pay_id");
            if (TextUtils.isEmpty(orderPayId)){
                ToastUtils.showToast("订单信息为空");
                return;
            }
            PayOrderRequest request = new PayOrderRequest(orderPayId);
            request.registerListener(252, new Request.SuccessResponseListener<EHOrder>() {
                @Override
                public void onSuccess(int caller, EHOrder response) {
                    com.pribelio.usereasyhin.activity.PayActivity.start(BaseWebViewActivity.this, response, orderPayId, 4233);
                }
            }, new Request.FailResponseListener() {
                @Override
                public void onFailure(int caller, int errCode, int httpStatusCode, String message) {
                    ToastUtils.showToast(message);
                }
            });
            request.submit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openServicePage2() {
        HXFeedbackActivity.start(this);
    }

    /**
     * Expects {"index":n,"images":[...]} and opens the browser at index n. An index past the end
     * falls back to 0: with two images and index 3, the browser starts at 0. A missing images
     * array throws inside the try and is only logged.
     */
    @Override
    public void showPics2(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int defaultIndex = jsonObject.optInt("index");
                JSONArray jsonArray = jsonObject.optJSONArray("images");
                ArrayList<String> imgUrls = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    imgUrls.add(jsonArray.get(i).toString());
                }
                if (imgUrls.size() != 0)
                    ImageBrowseActivity.launch(this, imgUrls, defaultIndex <= imgUrls.size() - 1 ? defaultIndex : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openHealthAdviser2() {
        HealthChatActivity.start(this);
    }

    /**
     * Title changes must happen on the UI thread, so the call is posted there.
     */
    @Override
    public void resetTitle2(final String title) {
        ThreadUtils.runOnUiHandler(new Runnable() {
            @Override
            public void run() {
                titleText.setText(title);
            }
        });
    }

    @Override
    public void openFreeDoctor2(int doctorId) {
        ConsultNavigator.loadDoctorAndConsult(doctorId, this);
    }

    /**
     * An unparsable payload is ignored. payId is set after startPay returns, and the later status
     * check uses it.
     */
    @Override
    public void setOrderPayInfo2(String orderPayInfoStr) {
        final OrderPayInfo payInfo = JsonUtils.fromJson(orderPayInfoStr, OrderPayInfo.class);
        if (payInfo != null) {
            startPay(payInfo);
            payId = payInfo.getPayId();
        }
    }

    /**
     * Does nothing with the page's notice; payment completion goes to the page through
     * notifyOrderPaid and the 4233 branch of onActivityResult.
     */
    @Override
    public void orderPaySuc2(String s) {

    }

    /**
     * Closes the screen; the JSON argument is not read.
     */
    @Override
    public void turnBack2(String json) {
        finish();
    }

    @Override
    public void applyOffAppointment2(String json) {
        EditAppointMsgActivity.startWithJson(this, json);
    }

    /**
     * Ignores double taps; it shows the map app chooser for the parsed locations and records a
     * click event.
     */
    @Override
    public void showMap2(String mapJson) {
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            com.apkfuns.logutils.LogUtils.i("mapJson-->" + mapJson);
            MapNavigator.showMapChooser(this, JsonUtils.fromJson(mapJson, MapEntityList.class));
            EventTracker.getInstance().trackProductClickFlag(getClass().getSimpleName(), "门诊导航", true);
        }
    }

    /**
     * Loads the member card list, and that request's response closes this screen.
     */
    @Override
    public void backToCardLists2() {
        fetchMemberCard();
    }

    @Override
    public void backToMembrCenter2() {
        finish();
    }

    /**
     * Updates the saved entry list under "key_suspension_db". Each entry whose physical id matches
     * the page's gets the page's errCode, and the list is written back. For example, a stored id
     * "12" matches a state id of 12. Nothing happens when nothing is saved.
     */
    @Override
    public void isParticipate2(String data) {
        com.apkfuns.logutils.LogUtils.e("json: " + data);

        SuspensionState suspensionState = JsonUtils.fromJson(data, SuspensionState.class);
        SuspensionDB suspensionDB = JsonUtils.fromJson(SharePreferenceUtil.getString(this, "key_suspension_db"), SuspensionDB.class);
        if (suspensionDB == null) return;
        List<SuspensionDB.Suspension> suspensionList = suspensionDB.getSuspensionList();

        for (int i = 0; i < suspensionList.size(); i++) {
            if (Integer.valueOf(suspensionList.get(i).getPhysicalId()) == suspensionState.getPhysicalId()) {
                suspensionList.get(i).setErrCode(suspensionState.getErrCode());
            }
        }
        suspensionDB.setSuspensionList(suspensionList);
        try {
            SharePreferenceUtil.putString(this, "key_suspension_db", JsonUtils.toJson(suspensionDB));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appoint2(String appointJson) {
        com.apkfuns.logutils.LogUtils.i("appointJson -->" + appointJson);
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            AppointDoctorTimeActivity.start(this, appointJson);
        }
    }

    @Override
    public void openAppendix(String data) {
        try {
            if (!UiUtils.isFastClick()) {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optString("appendix_url");//文件的url
                String size = jsonObject.optString("size");
                if (!url.contains("size")) {
                    if (url.contains("?"))
                        url += "&size=" + size;
                    else
                        url += "?size=" + size;
                }
                if (!FileDownloadHelper.openOrDownloadFile(this, url)) {
                    final String finalUrl = url;
                    ThreadUtils.runOnUiHandler(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(finalUrl);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void webViewPop2() {
        finish();
    }

    @Override
    public void goPurchasePage2() {
        VipCardListActivity.start(this);
    }

    /**
     * Pay type "1" goes through WeChat and returns at once if WeChat is not installed. Type "2"
     * goes through Alipay, and other types get a toast. The prepay request returns the payload; an
     * empty payload skips the pay client and queries the status directly. Both outcomes end by
     * hiding the loading view.
     */
    private void startPay(final OrderPayInfo payInfo) {
        if (payInfo == null) return;
        if ("1".equals(payInfo.getPayType()) && !(new WeChatInstallChecker(this).checkWeChatInstalled()))
            return;
        showLoading();
        PrepayRequest2 request = new PrepayRequest2(this);
        request.setPayId(payInfo.getPayId());
        request.setPayType(payInfo.getPayType());
        request.registerListener(0, new Request.SuccessResponseListener<String>() {
            @Override
            public void onSuccess(int caller, final String payResult) {
                if (!TextUtils.isEmpty(payResult)) {
                    if ("1".equals(payInfo.getPayType())) {
                        final WeChatPay weChatPay = new WeChatPay(BaseWebViewActivity.this, payResult);
                        if (weChatPay.sendPayRequest())
                            payPending = true;
                        else ToastUtils.showToast("支付失败");
                    } else if ("2".equals(payInfo.getPayType())) {
                        ThreadUtils.runOnAsyncHandler(new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the user finishes, so it runs on the async
                                // handler rather than the UI thread.
                                Map<String, String> result = new com.alipay.sdk.app.PayTask(BaseWebViewActivity.this).payV2(payResult, true);
                                // 判断resultStatus 为9000则代表支付成功
                                if (null != result && "9000".equals(result.get("resultStatus"))) {
                                    checkPayResult();
                                }
                            }
                        });
                    } else {
                        ToastUtils.showToast("未知支付类型，请升级app版本");
                    }
                } else {
                    checkPayResult();
                }
                hideLoading();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int caller, int errCode, int httpStatusCode, String message) {
                if (!TextUtils.isEmpty(message))
                    ToastUtils.showToast(message);
                hideLoading();
            }
        });
        request.submit();
    }

    /**
     * Queries the server status for payId. Status 3 reports the order paid to the page, and any
     * other status only clears payPending. On failure, payPending stays set, so the next onResume
     * asks again.
     */
    private void checkPayResult() {
        showLoading();
        PayStatusRequest request = new PayStatusRequest(this);
        request.setPayId(payId);
        request.registerListener(0,
                new Request.SuccessResponseListener<Integer>() {
                    @Override
                    public void onSuccess(int caller, Integer response) {
                        hideLoading();
                        payPending = false;
                        switch (response) {
                            case 3:
                                notifyOrderPaid(payId);
                                break;
                            default:
                                break;
                        }
                    }
                },
                new Request.FailResponseListener() {
                    @Override
                    public void onFailure(int caller, int errCode, int httpStatusCode, String message) {
                        hideLoading();
                    }
                });

        request.submit();
    }

    /**
     * Builds a javascript: url that calls the page's order_pay_suc, for example payId "P1" gives
     * "javascript:WebView.order_pay_suc('P1')", and posts the integer event 43 on the default
     * EventBus.
     */
    private void notifyOrderPaid(String orderId) {
        String url = "javascript:WebView.order_pay_suc('" + orderId + "')";
        JsBridge.loadUrl(webView, url);
        EventBus.getDefault().post(43);
    }

    /**
     * Fetches the doctor from result.doctor_info. If the phone state is "1" and the busy state is
     * 0, it stores key_from_doctor = 3 and opens the call request screen; otherwise it opens the
     * appointment detail. A response without result throws inside the try and is only logged.
     */
    private void fetchDoctorInfo(final String doctorId) {
        Map<String, String> map = new HashMap<>();
        map.put("doc_id", String.valueOf(doctorId));
        map.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        map.put("app_version", Tools.getAppVersionABC(this));
        String requestUrl = ApiUrls.doctorInfoUrl + "?" + HttpUtils.joinParams(map);

        addRequest(new ApiRequest(0, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject docObj = jObj.optJSONObject("result").optJSONObject("doctor_info");
                    TypeToken<DoctorInfo> tt = new TypeToken<DoctorInfo>() {
                    };
                    DoctorInfo docInfo = JsonUtils.fromJson(docObj.toString(), tt.getType());
                    if (docInfo != null) {
                        docInfo.setDoctorId(doctorId);
                        if (docInfo.getPhoneState().equals("1") && docInfo.getBusyState() == 0) {
                            SharePreferenceUtil.putInt(BaseWebViewActivity.this, "key_from_doctor", 3);
                            ApplyCallActivity.start(BaseWebViewActivity.this, docInfo, 0);
                        } else {
                            AppointmentDetailActivity.start(BaseWebViewActivity.this, docInfo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errCode) {
                ToastUtils.showToast("获取医生信息失败");
            }
        }));

    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType((fileChooserType == 1 ? "image" : "*") + "/*");
        startActivityForResult(Intent.createChooser(intent, "File Browser"), 113);
    }

    /**
     * Forwards every result to the bridge before handling its own codes. For 113, no data or an
     * unresolvable path returns without any JavaScript callback. For 4233, the page hears of
     * payment success only when data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        jsBridge.onActivityForResult(requestCode, resultCode, intent);
        if (requestCode == 113) {
            Uri uri = null;
            if (intent != null) {
                uri = intent.getData();
                String path = UiUtils.getPath(this, uri);
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // Type 1 accepts only image extensions and reports status 1 with an empty url
                // otherwise. A failed UploadClient upload sends no callback, so the page only
                // hears about successes on this path.
                if (fileChooserType == 1) {
                    if (!isImageFile(path)) {
                        JsBridge.Js_callbackAwakeUploadFiles(webView, 1, "", uploadJsCallback);
                    } else {
                        UploadClient instance = UploadClient.getUploadInstance(this);
                        UploadClient.UploadTask uploadTask = new UploadClient.UploadTask();
                        uploadTask.setFilePath(new File(path));
                        uploadTask.setUin(app.getUserUin());
                        uploadTask.setFileType(GetUploadRequest.MSGTYPE_CLIENT_HEADIMG);
                        uploadTask.setUploadCallBack(new UploadClient.UploadCallBack() {

                            @Override
                            public void postUploadResult(String uploadUrl, String fileId, String serId, boolean status) {
                                if (status)
                                    JsBridge.Js_callbackAwakeUploadFiles(webView, 0, uploadUrl, uploadJsCallback);
                            }
                        });
                        instance.addUploadTask(uploadTask);
                    }
                } else {
                    // Other types first request an upload target, then upload with FileUploader to
                    // that url. A failed target request, or an exception while setting it up,
                    // reports status 1 to the page.
                    try {
                        GetUserOpUploadRequest getUserOpUploadRequest = new GetUserOpUploadRequest(this);
                        getUserOpUploadRequest.registerListener(1, new Request.SuccessResponseListener<GetUserOpUploadRequest.Result>() {
                                    @Override
                                    public void onSuccess(final int caller, GetUserOpUploadRequest.Result result) {
                                        FileUploader fileUploader = new FileUploader(BaseWebViewActivity.this, 6, new FileUploader.UploadListener() {
                                            @Override
                                            public void onUploadResult(String uploadUrl, String fileId, String serId, boolean status, long fileSize) {
                                                if (status)
                                                    JsBridge.Js_callbackAwakeUploadFiles(webView, 0, uploadUrl, uploadJsCallback);
                                            }
                                        });
                                        fileUploader.uploadFile(path, result.getUploadUrl(),
                                                System.currentTimeMillis() + "", -1, result.getFileType());

                                    }
                                },
                                (requestFlag, errorCode, subCode, errorMsg) -> {
                                    JsBridge.Js_callbackAwakeUploadFiles(webView, 1, "", uploadJsCallback);
                                });
                        getUserOpUploadRequest.submit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        JsBridge.Js_callbackAwakeUploadFiles(webView, 1, "", uploadJsCallback);
                    }
                }
            }
        } else if (requestCode == 4233) {
            if (intent != null) {
                JsBridge.JS_callback_orderPaySuc(webView, orderPayId);
            }
        }
    }

    /**
     * Compares the text after the last dot, ignoring case; for example "a/b.JPG" gives "JPG" and
     * matches. A path with no dot is compared whole, because lastIndexOf returns -1, so "photo"
     * does not match.
     */
    private boolean isImageFile(String filePath) {
        String fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        return fileSuffix.equalsIgnoreCase("jpg") || fileSuffix.equalsIgnoreCase("jpeg") || fileSuffix.equalsIgnoreCase("png") || fileSuffix.equalsIgnoreCase("bmp");
    }

    /**
     * PermissionUtil decides whether the result counts as a grant; on grant, the chooser set up by
     * onAwakeUploadFiles is opened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onPermissionResult(requestCode, permissions, grantResults, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                openFileChooser();
            }
        });
    }

    /**
     * A tap on the title area scrolls the page back to the top.
     */
    @Override
    protected void onTitleParentClick() {
        if (webView != null)
            webView.scrollTo(0, 0);
    }

    /**
     * Steps back through page history and then calls the onGoBack hook. With no history left, it
     * leaves the screen and removes it from the ActivityManager stack. Exceptions are logged, not
     * rethrown.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    onGoBack();
                } else {
                    super.onBackPressed();
                    ActivityManager.getInstance().popActivity(BaseWebViewActivity.this);
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook that subclasses can override to react after a back navigation inside the WebView.
     */
    public void onGoBack() {
    }

    /**
     * Applies the settings again before reloading the current page.
     */
    @Override
    protected void clickReload(View view) {
        initWebSettings();
        webView.reload();
    }

    /**
     * Share data set by the page through setShareInfo2 and cleared at each page start.
     */
    protected ShareInfo shareInfo;

    @Override
    public void setShareInfo2(ShareInfo info) {
        shareInfo = info;
    }

    /**
     * Only a change of state posts a UI update. The posted runnable reads shareState when it runs,
     * so the latest value wins if several calls come quickly.
     */
    @Override
    public void setShareState2(int state) {
        if (state != shareState) {
            shareState = state;
            ThreadUtils.runOnUiHandler(new Runnable() {
                @Override
                public void run() {
                    if (shareState == 0) {
                        titleRightIcon.setVisibility(View.GONE);
                    } else {
                        titleRightIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    protected void shareWith(SharePopupWindow.ShareListener listener, ShareInfo shareInfo) {
        showShareDialog(listener, shareInfo.desc, shareInfo.title, shareInfo.image, shareInfo.url);
    }

    /**
     * Without a network, it only shows a toast. The popup is created once and reused, so the
     * listener given on later calls is not used, and each call refreshes the text, title, image
     * and url before showing it at the bottom.
     */
    protected void showShareDialog(SharePopupWindow.ShareListener listener, String desc, String title, String image, String url) {
        if (!NetWorkUtil.IsNetWorkEnable(EHApp.getInstance())) {
            ToastUtils.showToast("请检查您的网络！");
            return;
        }
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(BaseWebViewActivity.this, listener);
        }
        shareDialog.setShareText(desc);
        shareDialog.setShareTitle(title);
        shareDialog.setImageUrl(image);
        shareDialog.setShareUrl(url);
        shareDialog.showAtLocation(layoutRoot, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Forwards the WebView's page events to the activity's overridable hooks, so subclasses change
     * behaviour by overriding those hooks instead of this client.
     */
    public class BaseWebViewClient extends WebViewClient {

        /**
         * Runs the start hook first, then shows any title recorded for this url so revisited pages
         * are titled immediately.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onPageStart(view, url, favicon);
            if (pageTitles.get(url) != null)
                titleText.setText(pageTitles.get(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageEnd(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onLoadError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldOverrideUrl(view, url);
        }

        /**
         * Cancels on any certificate error, so the page with that error does not load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslerror) {
            handler.cancel();
        }
    }

    /**
     * Requests the first page of member cards of type 0. A parsed response with errCode 0 closes
     * this screen and opens the card screen; any other parsed result closes it with a toast. A
     * network error only shows a toast and keeps the screen open.
     */
    private void fetchMemberCard() {
        Map<String, String> map = new HashMap<>();
        map.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        map.put("page_index", "1");
        map.put("type", String.valueOf(0));
        String requestUrl = ApiUrls.cardListUrl + "?" + HttpUtils.joinParams(map);
        addRequest(new ApiRequest(0,
                requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                HttpDataPackage<MyMemberShipCard> memberShipCardHttpDataPackage = JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<MyMemberShipCard>>() {
                });

                if (memberShipCardHttpDataPackage != null && memberShipCardHttpDataPackage.getResult() != null && memberShipCardHttpDataPackage.getResult().getErrCode() == 0) {
                    finish();
                    MyVipCardActivity.start(BaseWebViewActivity.this, memberShipCardHttpDataPackage.getResult());
                } else {
                    finish();
                    ToastUtils.showToast("获取会员卡数据异常,跳转失败");
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errCode) {
                ToastUtils.showToast("网络访问异常");
            }
        }));
    }

    // EventBus callback, delivered on the main thread
    public void onEventMainThread(Integer eventType) {
        switch (eventType) {
            case 55:
                JsBridge.loadUrl(webView, "javascript:callBackgoPurchasePage" + "()");
                break;
            default:
                break;
        }
    }

    /**
     * Tells the bridge the activity is ending, then destroys the WebView; errors while destroying
     * are logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jsBridge != null)
            jsBridge.onActivityDestroy();
        if (webView != null)
            try {
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
