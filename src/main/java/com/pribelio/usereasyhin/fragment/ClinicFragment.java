/*
 * Shows the clinic page inside a WebView and links it back to native screens. onCreateView builds
 * the view once. initView then sets up the WebView and its clients, registers the "mobile"
 * JavaScript object and calls loadClinicPage. loadClinicPage adds the user's phone, the uin and a
 * parentSpotId chosen by APM host to the page URL. Load errors switch the fragment to its
 * network-error state, and onReload runs loadClinicPage again.
 */
package com.pribelio.usereasyhin.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.SearchDoctorCopeActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ServerEnvironment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *@description 就诊
 */

public class ClinicFragment extends BaseFragment {
    public static final String TAG = ClinicFragment.class.getSimpleName();

    public static ClinicFragment newInstance() {
        return new ClinicFragment();
    }

    private WebView webView;

    private GetPersonalInfoRequest.PersonalInfoEntity personalInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, setup and the first page load run only when detachContentView() returns null,
        // so a later call that gets a non-null view skips all three.
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_clinic, container, false);
            wrapWithStateLayout(view);
            initView(view);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("JavascriptInterface")
    private void initView(View view)
    {
        webView = (WebView) view.findViewById(R.id.webview);
        initWebSettings(webView);
        view.findViewById(R.id.btn_doctor_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchDoctorCopeActivity.start(getActivity(), 1);
                EventTracker.getInstance().trackUvOncePerDay(ClinicFragment.class.getSimpleName(), "btn_doctor_search");
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link itself, so the page
                // opens other pages only through the mobile bridge below.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Stops the broken load and blanks the WebView before the state layout shows the
                // network error; a retry goes through onReload.
                view.stopLoading();
                view.clearView();
                showNetworkError();
            }
        });
        Object mobile = new Object() {
            @JavascriptInterface
            public void forwordWebWithUrl(String params) {
                try {
                    JSONObject object=new JSONObject(params);
                    String url=object.optString("web_url");
                    WebViewActivity.start(getActivity(),"",url);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // Pages reach forwordWebWithUrl as window.mobile; registering before the first loadUrl
        // makes it available to the first page.
        webView.addJavascriptInterface(mobile, "mobile");

        loadClinicPage();


    }

    private void loadClinicPage()
    {
        String clinicUrl = ApiUrls.appointmentClinicListHtmlUrl;

        personalInfo = UserManager.getPersonalInfo();

        // Without personal info nothing is loaded and showContent is not called, so the view keeps
        // whatever state it already had.
        if (personalInfo == null) {
            return;
        }

        Map<String,String> reqParams = new HashMap<>();
        reqParams.put("phone",personalInfo.getPhone());
        try {
            int uin = BasePribeLioApp.getInstance().getUserUin();
            // A uin of 0 is left out, so openid is sent only for a non-zero uin. An exception
            // while reading it is only logged, and the page still loads with the phone alone.
            if (uin != 0)
            {
                reqParams.put("openid",uin+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // parentSpotId is set to 60 or 72 depending on which APM host is configured; any other
        // host sends no parentSpotId.
        if ("https://apm.clinic.example/".equals(ServerEnvironment.getApmHost()) ||"https://beta.apm.clinic.example/".equals(ServerEnvironment.getApmHost())) {
            reqParams.put("parentSpotId","60");

        }else if ("https://dev.apm.clinic.example/".equals(ServerEnvironment.getApmHost())||"https://beta.apm.clinic.example/".equals(ServerEnvironment.getApmHost())) {
            reqParams.put("parentSpotId","72");
        }

        clinicUrl += "?"+ HttpUtils.joinParamsWithoutClientId(reqParams);

        webView.loadUrl(clinicUrl);
        showContent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings(WebView webView)
    {
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Appends ";momknows/", the app version and " netType" to the system user agent, so every
        // request from this WebView carries the app version.
        String userAgentString=settings.getUserAgentString() + ";momknows/"+ Tools.getAppVersion()+" netType";

        settings.setUserAgentString(userAgentString);
            // Mixed-content mode exists only from Lollipop on; compatibility mode lets the WebView
            // load some HTTP content on HTTPS pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
    }

    @Override
    public void onReload(View view) {
        super.onReload(view);
        // Reads the personal info again, so a user who has signed in since the last attempt now
        // gets the page.
        loadClinicPage();
    }
}
