/*
 * Hosts a WebView page and answers the JavaScript bridge that the page calls. loadUrl needs
 * webView to be set first: it configures settings, exposes a JsBridge as "mobile", adds source and
 * version query parameters, and installs PageClient, which forwards page start, finish, error and
 * navigation to protected hooks that subclasses may override. The page drives sharing, doctor
 * profile and call screens, token return and file upload through the JsCallback methods. An upload
 * stores its type and JavaScript callback name, asks for storage permission, opens a chooser, and
 * in onActivityResult sends images through UploadClient and other files through
 * GetUserOpUploadRequest and FileUploader. Results go back to the page under the stored callback
 * name.
 */
package com.pribelio.usereasyhin.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribelio.common.protocol.GetUploadRequest;
import com.pribelio.common.protocol.GetUserOpUploadRequest;
import com.pribelio.common.upload.FileUploader;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.UploadClient;
import com.pribelio.usereasyhin.UserPribeLioApp;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.activity.ApplyCallActivity;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.ShareInfo;
import com.pribelio.usereasyhin.jsbridge.JsBridge;
import com.pribelio.usereasyhin.popup.SharePopupWindow;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.PermissionUtil;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.google.gson.Gson;
import com.stat.report.Analytics;

import java.io.File;

import org.json.JSONObject;

public class BaseWebViewFragment extends UserBaseFragment implements
        JsBridge.JsCallback,
        SharePopupWindow.ShareListener {


    protected WebView webView;
    protected PageClient webClient;
    protected ShareInfo shareInfo;

    /**
     * Holds the last share state; each page start resets it to 1.
     */
    protected int loadState;
    /**
     * Stored by showDoctorMainPage2 before the profile or login screen opens.
     */
    protected int doctorId;
    /**
     * Upload type 1 restricts the chooser and check to images; any other value takes any file.
     */
    private int uploadType;
    /**
     * Name of the page's JavaScript callback, shared between onAwakeUploadFiles and
     * onActivityResult, so a second upload request before a result replaces it.
     */
    private String uploadCallback;

    private SharePopupWindow shareDialog;
    /**
     * Shows the loading view for the first page start only, so later navigations keep the current
     * content visible.
     */
    private boolean pageLoaded = false;
    /**
     * Set by an error and cleared on each page start; onPageFinished reads it to choose between
     * content and error view.
     */
    private boolean loadFailed = false;

    protected void loadUrl(String url) {

        // With no WebView nothing is configured or loaded, so subclasses must assign webView
        // before calling.
        if (webView != null) {
            // Returning true consumes the long press, so the WebView's default long-press handling
            // does not run.
            webView.setOnLongClickListener(BaseWebViewFragment::allowLongClick);
            setupWebSettings();

            JsBridge bridge = new JsBridge(this, webView);
            // The bridge becomes window.mobile for the page's scripts.
            webView.addJavascriptInterface(bridge, "mobile");

            if (TextUtils.isEmpty(url))
                url = "";
            else if (url.contains("?"))
                url = url + "&fromsource=androiduserapp&version=" + Tools.getAppVersion();
            else
                url = url + "?fromsource=androiduserapp&version=" + Tools.getAppVersion();


            webView.setWebChromeClient(new WebChromeClient());
            webClient = new PageClient();
            webView.setWebViewClient(webClient);

            webView.loadUrl(url);
        }
    }


    private static boolean allowLongClick(View v) {
        return true;
    }


    private void setupWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);// 自适应
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置其支持Js
        webSettings.setJavaScriptEnabled(true);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = webSettings.getUserAgentString();
        // The check keeps the suffix from being appended again when onReload runs setupWebSettings
        // a second time.
        if (userAgent == null || !userAgent.contains(";kidcare/")) {
            webSettings.setUserAgentString(userAgent
                    + ";kidcare/" + Tools.getAppVersion() + " netType");
        }
    }


    protected void handlePageStarted(WebView view, String url, Bitmap favicon) {
        if (!pageLoaded) {
            showLoading();
            pageLoaded = true;
        }
        // Share data from the previous page is dropped; the new page may supply its own through
        // setShareInfo2.
        shareInfo = null;
        loadFailed = false;
        setShareState2(1);
    }

    protected void handlePageFinished(final WebView view, String url) {
        // An error during this load or a disabled network shows the error view even though the
        // page finished; only a clean load reports analytics and shows content.
        if (!loadFailed && NetWorkUtil.IsNetWorkEnable(view.getContext())) {
            Analytics.report(getActivity(),"1");
            showContent();
        }else{
            showNetworkError();
        }
    }

    protected void handleReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Setting the flag first makes the following onPageFinished show the error view instead of
        // the content.
        loadFailed = true;
        view.stopLoading();
        // Stopping and clearing keeps the broken page from showing behind the error view.
        view.clearView();
        showNetworkError();
    }

    protected boolean handleUrlOverride(WebView view, String url) {
        // Returning true tells the WebView the app handled the URL; false lets the WebView load it
        // itself.
        if (UrlRouter.handleUrl(getActivity(), url)) return true;
        return false;
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            handlePageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            handlePageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrlOverride(view, url);
        }
    }


    @Override
    public void onShareSelected(int shareType) {
        // Each share listener event is passed to the page with a status code, the share type and
        // an event name.
        JsBridge.Js_callbackShareEvent(webView, 0,
                shareType, "WebView.share.init");
    }

    @Override
    public void onShareSuccess(int shareType) {
        JsBridge.Js_callbackShareEvent(webView, 0,
                shareType, "WebView.share.success");
    }

    @Override
    public void onShareCancel(int shareType) {
        JsBridge.Js_callbackShareEvent(webView, 0,
                shareType, "WebView.share.cancel");
    }

    @Override
    public void onShareFailure(int shareType) {
        JsBridge.Js_callbackShareEvent(webView, 1,
                shareType, "WebView.share.success");
    }

    @Override
    public void showDoctorMainPage2(int doctorId) {
        this.doctorId = doctorId;
        // Without personal info the user goes to login with request code 111; doctorId is kept in
        // the field for later use.
        if (UserManager.hasPersonalInfo()) {
            DoctorProfileActivity.start(getActivity(), doctorId);
        } else {
            LoginActivity.startForResult(getActivity(), 111);
        }
    }

    @Override
    public void sendToken(String token) {
        JsBridge.Js_callBackTokenInformation(webView, token);
    }

    @Override
    public void showReloadPage2() {
        showNetworkError();
    }

    @Override
    public void setShareInfo2(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }


    @Override
    public void setShareState2(int state) {
        if (state != loadState) {
            loadState = state;
        }
    }

    @Override
    public void onAwakeUploadFiles(int type, String callback) {
        this.uploadType = type;
        this.uploadCallback = callback;
        // The chooser opens from this call only when requestPermission returns true; with request
        // code 90003 nothing else happens here.
        if (PermissionUtil.requestPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, 90003)) {
            openFileChooser();
        }
    }

    @Override
    public void share2(String shareJson) {
        Gson gson = new Gson();
        // The page's JSON must give desc, title, image and url, which share reads as the popup's
        // text, title, image and link.
        ShareInfo shareInfo = gson.fromJson(shareJson, ShareInfo.class);
        share(BaseWebViewFragment.this, shareInfo);
    }

    public void onShowMessage(String msg) {
        DialogHelper.showConfirmDialog(getActivity(), msg, null);
    }

    protected void share(SharePopupWindow.ShareListener listener,
                         ShareInfo info) {

        showShareDialog(listener,
                info.desc,
                info.title,
                info.image,
                info.url);
    }

    protected void showShareDialog(SharePopupWindow.ShareListener listener, String content, String title, String imageUrl, String targetUrl) {
        if (NetWorkUtil.IsNetWorkEnable(UserPribeLioApp.getInstance())) {
            // The popup is built once and reused, so the listener from the first call stays in
            // effect for later shares.
            if (shareDialog == null) {
                shareDialog = new SharePopupWindow(getActivity(), listener);
            }
            shareDialog.setShareText(content);
            shareDialog.setShareTitle(title);
            shareDialog.setImageUrl(imageUrl);
            shareDialog.setShareUrl(targetUrl);
            // The popup anchors to the first child of the activity's content view; with no child,
            // nothing is shown.
            ViewGroup parent = (ViewGroup) getActivity().findViewById(android.R.id.content);
            View view = parent.getChildAt(0);
            if (view != null) {
                shareDialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        } else {
            ToastUtils.showToast("请检查您的网络！");
        }
    }

    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        String targetType = uploadType == 1 ? "image" : "*";
        i.setType(targetType + "/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), 113);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 113 matches the chooser request; a null result, such as a cancelled chooser, returns
        // without telling the page.
        if (requestCode == 113) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String path = UiUtils.getPath(getActivity(), uri);
            // A URI that resolves to no path is dropped with no callback to the page.
            if (!TextUtils.isEmpty(path)) {
                if (uploadType == 1) {
                    // A non-image file picked for an image upload is reported to the page as
                    // status 1 with an empty file id.
                    if (!isImageFile(path)) {
                        JsBridge.Js_callbackAwakeUploadFiles(webView, 1, "", uploadCallback);
                        return;
                    }
                    UploadClient client = UploadClient.getUploadInstance(getActivity());
                    UploadClient.UploadTask task = new UploadClient.UploadTask();
                    task.setFilePath(new File(path));
                    task.setUin(UserPribeLioApp.getInstance().getUserUin());
                    task.setFileType(GetUploadRequest.MSGTYPE_CLIENT_HEADIMG);
                    // callbackUpload reports only successful uploads to the page.
                    task.setUploadCallBack(this::callbackUpload);
                    client.addUploadTask(task);
                } else {
                    try {
                        GetUserOpUploadRequest request = new GetUserOpUploadRequest(getActivity());
                        // The request first asks the server for an upload URL and file type;
                        // handleUploadResult then uploads the file there, and any request error is
                        // reported to the page as status 1.
                        request.registerListener(1,
                                (flag, result) -> handleUploadResult(path, flag, result),
                                (requestFlag, errorCode, subCode, errorMsg) -> {
                                    JsBridge.Js_callbackAwakeUploadFiles(webView, 1, "", uploadCallback);
                                });
                        request.submit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        JsBridge.Js_callbackAwakeUploadFiles(webView, 1, "", uploadCallback);
                    }

                }
            }
        }
    }

    private void callbackUpload(String fileId, String uri,
                                String path, boolean success) {
        if (success) {
            JsBridge.Js_callbackAwakeUploadFiles(webView, 0, fileId, uploadCallback);
        }
    }

    private void handleUploadResult(String path, int flag, GetUserOpUploadRequest.Result result) {
        // The current time in milliseconds, as a string, is passed as the upload's id.
        new FileUploader(getActivity(), 6,
                this::notifyUploadDone)
                .uploadFile(path, result.getUploadUrl(), System.currentTimeMillis() + "", -1, result.getFileType());
    }

    private void notifyUploadDone(String resultId, String path, String fileId,
                                  boolean success, long docId) {
        if (success) {
            // The page receives resultId as the file id with status 0.
            JsBridge.Js_callbackAwakeUploadFiles(webView, 0, resultId, uploadCallback);
        }
    }

    private boolean isImageFile(String path) {
        // The suffix starts after the last dot: "/sd/a.JPG" gives "JPG", which matches ignoring
        // case; with no dot, lastIndexOf gives -1, so the whole path is compared.
        int iPos = path.lastIndexOf(".") + 1;
        int iLen = path.length();
        String suffix = path.substring(iPos, iLen);
        return suffix.equalsIgnoreCase("jpg")
                || suffix.equalsIgnoreCase("jpeg")
                || suffix.equalsIgnoreCase("png")
                || suffix.equalsIgnoreCase("bmp");
    }

    @Override
    public void onReload(View view) {
        // Settings are applied again before reloading the current URL.
        setupWebSettings();
        webView.reload();
    }

    @Override
    public void jumpPhoneService(String params) {
        // The params are JSON with a doctorId; a missing key gives "" through optString, and a
        // parse failure is logged and nothing opens.
        try {
            JSONObject jsonObject = new JSONObject(params);
            String doctorId = jsonObject.optString("doctorId");
            DoctorInfo doctorInfo = new DoctorInfo();
            doctorInfo.setDoctorId(doctorId);
            ApplyCallActivity.start(getActivity(), doctorInfo, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The bridge's other page calls are not handled in a fragment.
    @Override
    public void goPurchasePage2() {
    }

    @Override
    public void openFreeDoctor2(int doctorId) {
    }

    @Override
    public void awakeCallPhone2(String phoneNumber) {
    }

    @Override
    public void setOrderPayInfo2(String params) {
    }

    @Override
    public void setComOrderPayInfo2(String params) {
    }

    @Override
    public void openHealthAdviser2() {
    }

    @Override
    public void turnBack2(String params) {
    }

    @Override
    public void startFastConsult2(String params) {
    }

    @Override
    public void orderPaySuc2(String params) {
    }

    @Override
    public void webViewPop2() {
    }

    @Override
    public void openAppendix(String params) {
    }

    @Override
    public void openServicePage2() {
    }

    @Override
    public void resetTitle2(String params) {
    }

    @Override
    public void applyOffAppointment2(String params) {
    }

    @Override
    public void showPics2(String index) {
    }

    @Override
    public void showMap2(String str) {
    }

    @Override
    public void backToCardLists2() {
    }

    @Override
    public void backToMembrCenter2() {
    }

    @Override
    public void isParticipate2(String str) {
    }

    @Override
    public void appoint2(String str) {
    }
}
