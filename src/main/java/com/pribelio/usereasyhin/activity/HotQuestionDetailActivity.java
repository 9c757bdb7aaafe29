/*
 * Shows a hot-question page in a web view with a consult button. The title and url come from the
 * starting intent or from saved state. When the page finishes loading, the content is shown, the
 * button appears and the page is asked through JsBridge for its doctor, which arrives in
 * onDoctorLoaded. Tapping the button records the action, then opens the consult dialog for that
 * doctor when the user has personal info, and the login screen otherwise.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.ui.dialog.ConsultDialog;
import com.pribelio.usereasyhin.jsbridge.JsBridge;
import com.pribelio.usereasyhin.utils.DoctorLoader;

/**
 * 热点问答详情
 */
public class HotQuestionDetailActivity extends BaseWebViewActivity implements DoctorLoader.OnDoctorLoadedListener {

    private String title;
    private String url;
    /**
     * Null until onDoctorLoaded runs; the consult dialog receives whatever value it holds when
     * shown.
     */
    private Doctor doctor;

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HotQuestionDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        } else {
            title = savedInstanceState.getString("title");
            url = savedInstanceState.getString("url");
        }

        setContentView(R.layout.activity_hot_question_det);
        initWebView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving title and url lets onCreate rebuild the same page after recreation.
        outState.putString("title", title);
        outState.putString("url", url);
    }

    private void initWebView() {
        final View consultBtn = findViewById(R.id.consult_btn);
        consultBtn.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        loadPage(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showContent();
                consultBtn.setVisibility(View.VISIBLE);
                // the page hands its doctor back through the bridge (SetDoctorInformation)
                JsBridge.Js_getDoctorInformation(webView);
            }
        });
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleText, Button actionButton, ImageView actionIcon) {
        super.initTitleBar(backIcon, titleText, actionButton, actionIcon);
        backIcon.setVisibility(View.VISIBLE);

        titleText.setText(title);
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.consult_btn:
                UserOperationRecord.getInstance().addRecord(21005, 0);
                // Users without personal info are sent to login instead of the dialog.
                if (UserManager.hasPersonalInfo()) {
                    showConsultDialog();
                } else {
                    LoginActivity.start(this);
                }
                break;
            default:
                break;
        }
    }

    private ConsultDialog consultDialog;

    private void showConsultDialog() {
        // The dialog is built once and is given the current doctor each time it is shown.
        if (consultDialog == null) {
            consultDialog = new ConsultDialog(this);
        }
        consultDialog.setDoctor(doctor);
        consultDialog.show();
    }

    @Override
    public void onDoctorLoaded(Doctor doctor) {
        // Stores the doctor for the next consult dialog and makes sure the content view is
        // showing.
        this.doctor = doctor;
        showContent();
    }
}
