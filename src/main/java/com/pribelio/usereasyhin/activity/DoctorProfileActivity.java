/*
 * Opens a doctor's profile web page and offers sharing and starting a consult or a conversation.
 * Loading is a chain: requestDoctorInfo fetches the doctor by `doctorUin`, its success stores
 * `doctor` and calls requestDetailUrl, and that response supplies the page URL and share fields
 * before showDetailPage loads the URL into the WebView. `startTime` is reset after each step so
 * the logs show how long each stage took. A path segment is pushed in onCreate and popped in
 * onDestroy, so the two always pair up.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.report.ReportManager;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.request.ConversationRequest2;
import com.pribelio.usereasyhin.request.DoctorDetailRequest;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.ConsultNavigator;
import com.pribelio.usereasyhin.utils.ConsultStateNotifier;
import com.pribelio.usereasyhin.utils.PathTracker;
import com.pribelio.usereasyhin.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 医生详情
 */
public class DoctorProfileActivity extends VolleyWebViewActivity {
    /**
     * Detail URL and share fields are filled only by requestDetailUrl's response and are used by
     * both the WebView and the share dialog.
     */
    private String detailUrl;
    private String shareTitle;
    private String shareSummary;
    private String avatarUrl;

    /**
     * Server id of the doctor; 0 when the launching intent carries none.
     */
    private int doctorUin;
    private Doctor doctor;
    private long startTime;

    public static void start(Context context, int doctorUin){
        Intent intent = new Intent(context, DoctorProfileActivity.class);
        intent.putExtra("doctor_uin", doctorUin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);
        startTime = System.currentTimeMillis();
        if(savedInstanceState == null){
            doctorUin = getIntent().getIntExtra("doctor_uin", 0);
        }else {
            doctorUin = savedInstanceState.getInt("doctor_uin");
            // A restored doctor is still fetched again, because onCreate always calls
            // requestDoctorInfo.
            if (savedInstanceState.containsKey("doctor")) {
                doctor = savedInstanceState.getParcelable("doctor");
            }
        }

        PathTracker.setFourthPath(1);
        requestDoctorInfo();
        ReportManager.getLoginReporter().pushPath("0A");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("doctor_uin", doctorUin);
        if(doctor != null){
            outState.putParcelable("doctor", doctor);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取医生信息
     */
    public void requestDoctorInfo() {
        showNetworkError();
        DoctorDetailRequest request = new DoctorDetailRequest(doctorUin);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int successCode, Object rsp) {
                handleDoctorInfo(successCode, (Doctor)rsp);
            }

            public void handleDoctorInfo(final int successCode, final Doctor doctor) {
                // Stored before requestDetailUrl runs, since that method builds its URL from
                // `doctor`.
                DoctorProfileActivity.this.doctor = doctor;
                LogUtils.e("lw-->getDoctorInfo " + (System.currentTimeMillis()-startTime));
                startTime = System.currentTimeMillis();
                requestDetailUrl();
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int failureCode, int statusCode, int networkCode, String msg) {
                // A failure here ends the chain, and the empty state is shown instead of the page.
                showEmpty();
            }
        });
        request.submit();
    }

    @Override
    protected void initTitleBar(ImageView backView, final TextView titleView, Button actionView, ImageView shareView) {
        super.initTitleBar(backView, titleView, actionView, shareView);
        backView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.doctor_profile);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title view uses this activity as its click listener.
        titleView.setOnClickListener(this);

        shareView.setImageResource(R.mipmap.ic_share);
        shareView.setBackgroundResource(R.drawable.selector_menu_item);
        shareView.setVisibility(View.VISIBLE);
    }



    private void showDetailPage() {
        loadDetailPage();
        LogUtils.e("lw-->getDoctorHomeUrl " + (System.currentTimeMillis()-startTime));
    }

    private void requestDetailUrl() {
        // Uses the fetched doctor's uin rather than `doctorUin`.
        String url = ApiUrls.doctorDetailUrl + "?doctor_id=" + doctor.getUin();
        addRequest(new ApiRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseShareInfo(response);
            }

            protected void parseShareInfo(final String response) {
                try {
                    // getString throws when any of the four keys is missing; the catch below then
                    // hides loading and logs the raw response, and no page is loaded.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    detailUrl = resultObject.getString("doctor_detail_url");
                    shareTitle = resultObject.getString("share_title");
                    shareSummary = resultObject.getString("share_summary");
                    avatarUrl = resultObject.getString("doctor_avatar");
                    LogUtils.e("lw-->getDoctorHomeUrl " + (System.currentTimeMillis()-startTime));
                    startTime = System.currentTimeMillis();
                    showDetailPage();

                }  catch (final Exception e) {
                    hideLoading();
                    LogUtils.e(response);
                    e.printStackTrace();
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                showEmpty();
            }
        }));
    }

    private void loadDetailPage() {
        // Assigns the base class's `webView` field before loadPage uses it.
        webView = (WebView) findViewById(R.id.web_view);
        loadPage(detailUrl);
        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Replaces the title with the page's own title unless that title is only the
                // doctor's name.
                if (title != null && !title.equals(doctor.getName())) {
                    titleText.setText(title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void clickReload(View v) {
        showContent();
        requestDoctorInfo(); // 重新加载网页
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 with RESULT_OK opens the consult, but only if the user has personal info. A result
        // code of 150 starts a conversation whatever the request code was.
        if(requestCode == 110 && resultCode == RESULT_OK) {
            if (UserManager.hasPersonalInfo()) {
                ConsultNavigator.openConsult(this, doctor);
            }
        }else if (resultCode == 150) {
            startConversation();
        }
    }

    @Override
    protected void onTitleRightIconClick(View v) {
        super.onTitleRightIconClick(v);
        // A `shareInfo` set in the base class takes priority; otherwise the share fields from the
        // detail response are used.
        if(shareInfo != null){
            shareWith(this, shareInfo);
        }else{
            showShareDialog(this, shareSummary, shareTitle, avatarUrl, detailUrl);
        }
    }

    private void startConversation() {
        showNetworkError();
        ConversationRequest2 request = new ConversationRequest2(doctorUin);
        request.registerListener(0, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int successCode, Object rsp) {
                handleConversation(successCode, (Conversation)rsp);
            }

            public void handleConversation(final int successCode, final Conversation conversation){
                // The conversation is stored locally before the order check reads it.
                ConversationManager.updateConversation(conversation);
                // Sets the shared consult state to 4 before checkOrder runs; loading is hidden
                // whichever way the check ends.
                ConsultStateNotifier.consultState = 4;
                ConsultStateNotifier.checkOrder(DoctorProfileActivity.this, conversation, new ConsultStateNotifier.OrderCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                    }
                });
            }
        }, new Request.FailResponseListener() {
            @Override
            public void onFailure(int failureCode, int statusCode, int networkCode, String msg) {
                ToastUtils.showToast(msg);
                hideLoading();
            }
        });
        request.submit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops the path segment pushed in onCreate.
        ReportManager.getLoginReporter().popSegment();
    }
}
