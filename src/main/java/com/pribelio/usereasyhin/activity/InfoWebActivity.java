/*
 * Shows one essay's page in a WebView, with a praise toggle and a share popup, and returns the
 * essay to the caller. onCreate counts one more read and checks the stored "praise_list" set to
 * see whether the essay was praised before. Clicks only flip the in-memory praised flag. On back
 * press finishWithResult compares that flag with the initial state, and only on a change updates
 * the set, the praise count, the stored preference and the server; it then sets the essay as the
 * result. Callers start the screen with start and read the essay back through getResultEssay.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.ColumnListReqeust;
import com.pribelio.common.protocol.PraiseEssayRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.UserPribeLioApp;
import com.pribelio.usereasyhin.popup.SharePopupWindow;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.Set;

public class InfoWebActivity extends BaseWebViewActivity implements SharePopupWindow.ShareListener {

    private CheckedTextView praiseCheck;
    View menuView;
    ColumnListReqeust.EssayEntity essay;

    /**
     * Essay ids stored as strings; isPraised loads it on first use and finishWithResult writes it
     * back.
     */
    private Set<String> praiseSet;

    /**
     * The stored state when the screen opened; on exit it is compared with praised to decide
     * whether anything is stored or sent.
     */
    private boolean initiallyPraised = false;
    private boolean praised = false;//当前点赞状态

    private SharePopupWindow sharePopup;

    /**
     * Request code 0x91 must match the one getResultEssay checks.
     */
    public static void start(Activity activity, ColumnListReqeust.EssayEntity essay) {
        Intent i = new Intent(activity, InfoWebActivity.class);
        i.putExtra("essay", (Parcelable) essay);
        activity.startActivityForResult(i, 0x91);
    }

    /**
     * Returns the essay only for request code 0x91, result code 0x17a, which finishWithResult
     * sets, and non-null data; in every other case it returns null.
     */
    public static ColumnListReqeust.EssayEntity getResultEssay(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x91 && resultCode == 0x17a && data != null) {
            return data.getParcelableExtra("essay");
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        finishWithResult();
        super.onBackPressed();
    }

    private void finishWithResult() {
        // Example: opened praised and toggled twice, praised is true again, so nothing is stored
        // or sent. Toggled once, praised is false, so the id is removed, the count drops by 1 and
        // an unpraise request is sent.
        if (initiallyPraised != praised) {//点赞状态改变
            if (praised) {//点赞
                praiseSet.add(String.valueOf(essay.getId()));
                essay.setPraiseNum(essay.getPraiseNum()+1);
            } else {//取消点赞
                praiseSet.remove(String.valueOf(essay.getId()));
                essay.setPraiseNum(essay.getPraiseNum()-1);
            }
            // The whole set is stored back under the key that isPraised reads.
            SharePreferenceUtil.putStringSet(this,"praise_list", praiseSet);
            //网络发送点赞与取消
            sendPraise(praised);
        }
        // The result is set on every back press, changed or not, so the caller also gets the read
        // count added in onCreate.
        Intent i = new Intent();
        i.putExtra("essay", (Parcelable) essay);
        setResult(0x17a, i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch counts a read; a restored essay already carries it.
        if (savedInstanceState == null) {
            essay = getIntent().getParcelableExtra("essay");
            essay.setRead_cnt(essay.getRead_cnt() + 1);
        } else {
            essay = savedInstanceState.getParcelable("essay");
        }
        setContentView(R.layout.activity_info_web);
        webView = (WebView) findViewById(R.id.webview);
        loadPage(essay.getEssayUrl());
        // Hides the loading view when a page finishes loading, including the reload started by
        // clickReload.
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        praiseCheck = (CheckedTextView)findViewById(R.id.disDetail_praise_cb);
        menuView = findViewById(R.id.disDetail_menu_rl);
        findViewById(R.id.disDetail_praise_cb).setOnClickListener(this);
        findViewById(R.id.text_share).setOnClickListener(this);

        // The initial state always comes from the stored set. A restored praised value can differ
        // from it if the user toggled before the activity was recreated, and finishWithResult
        // still treats that as a change.
        initiallyPraised = isPraised(essay.getId());
        praised = savedInstanceState == null ? initiallyPraised
                : savedInstanceState.getBoolean("praised", initiallyPraised);
        praiseCheck.setChecked(praised);
    }

    /**
     * Loads the stored set on first use, then compares each element with the id as a string; for
     * example, id 42 matches only the element "42".
     */
    private boolean isPraised(int essayId) {
        boolean isPraised = false;
        String essayIdStr = String.valueOf(essayId);
        if(praiseSet == null) {
            praiseSet = SharePreferenceUtil.getStringSet(this, "praise_list");
        }
        Object[] arr = praiseSet.toArray();
        for(Object obj : arr) {
            if(obj.equals(essayIdStr)) {
                isPraised = true;
                break;
            }
        }

        return isPraised;
    }

    private void sendPraise(boolean praise) {
        // The boolean chooses between praise and unpraise. Only a success listener is registered,
        // and it ignores the response.
        PraiseEssayRequest request = new PraiseEssayRequest(this, praise);
        request.setEssayId(essay.getId());
        request.registerListener(1, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int requestId, RegisterRequest.CommonResult response) {
            }
        }, null);
        request.submit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("essay", essay);
        // praised is saved separately because the toggle is not kept in the essay until
        // finishWithResult.
        outState.putBoolean("praised", praised);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView leftIcon, TextView title, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftIcon, title, rightButton, rightIcon);
        leftIcon.setVisibility(View.VISIBLE);
        title.setText("文章详情");
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.disDetail_praise_cb:
                // Flips both the check mark and the flag. Nothing is stored or sent until the back
                // press.
                if (praiseCheck.isChecked()) {
                    praiseCheck.setChecked(false);
                    praised = false;
                } else {
                    praiseCheck.setChecked(true);
                    praised = true;
                }
                break;
            case R.id.text_share:

                // Sharing needs a network connection; without one only a toast is shown.
                if (NetUtils.checkNetWork(this)) {
                    showShare();
                } else {
                    ToastUtils.showToast("无网络");
                }
                break;
            default:
                break;
        }
    }

    private void showShare() {
        // Built once with the essay's summary, title, image and URL, then reused for later shares.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, this);
            sharePopup.setShareText(essay.getEssaySummary());
            sharePopup.setShareTitle(essay.getEssayTitle());
            sharePopup.setImageUrl(essay.getSummaryImgUrl());
            sharePopup.setShareUrl(essay.getEssayUrl());
        }
        // A y offset of minus the title bar's height puts the popup's top at the title bar's top
        // instead of below it.
        sharePopup.showAsDropDown(titleBar, 0, -titleBar.getHeight());
    }


    @Override
    protected void clickReload(View v) {
        // The loading view shown here is hidden by onPageFinished once the reload completes.
        showLoading();
        webView.reload();
    }
}
