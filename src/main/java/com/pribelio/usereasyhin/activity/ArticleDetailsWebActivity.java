/*
 * Shows an article page in a WebView and, for articles with a real id, lets the user toggle a
 * praise mark and share the article. start and startWithSummary pack URL, title, id, summary,
 * image URL and source into extras, and onCreate reads them back from the intent or from the saved
 * state that onSaveInstanceState writes under the same keys. The praise state starts from a set of
 * praised ids kept in shared preferences; taps only flip a local flag and the view. onDestroy
 * saves the set and sends one PraiseEssayRequest, but only when the final state differs from the
 * initial one. Sharing fills shareInfo from the article fields, or opens a share dialog, and each
 * chosen target is reported through a ShareKnowledgeRequest.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.PraiseEssayRequest;
import com.pribelio.common.protocol.RegisterRequest;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.protocol.ShareKnowledgeRequest;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.EventTracker;

import java.util.Set;

public class ArticleDetailsWebActivity extends BaseWebViewActivity {
    private String articleUrl;
    private String articleTitle;
    private String articleSummary;
    private String articleSummaryImgUrl;
    /**
     * -1 means no id and is what start passes; -2 shows the share icon instead of the praise bar;
     * any other value enables the praise bar.
     */
    private int articleId;
    private TextView praiseView;
    private String from;
    /**
     * Loaded lazily from the "praise_list" preference by isArticlePraised and written back in
     * onDestroy; holds ids as strings.
     */
    private Set<String> praiseList;
    /**
     * Compared with praised in onDestroy, so toggling twice and ending where it began sends
     * nothing.
     */
    private boolean initiallyPraised = false;
    private boolean praised = false;


    /**
     * Passes id -1, so the page opens without the praise bar and shares without a summary or
     * image.
     */
    public static void start(Context context, String articleUrl, String articleTitle, String from) {
        startWithSummary(context, articleUrl, articleTitle, -1, null, null, from);
    }

    /**
     * These extra keys must match the ones onCreate and onSaveInstanceState use, or values are
     * lost on recreation.
     */
    public static void startWithSummary(Context context, String articleUrl, String articleTitle, int articleId, String articleSummary, String articleSummaryImgUrl, String from) {
        Intent intent = new Intent(context, ArticleDetailsWebActivity.class);
        intent.putExtra("keyEncyclopediaArticleUrl", articleUrl);
        intent.putExtra("keyEncyclopediaArticleTitle", articleTitle);
        intent.putExtra("keyEncyclopediaArticleId", articleId);
        intent.putExtra("keyEncyclopediaArticleSummary", articleSummary);
        intent.putExtra("keyEncyclopediaArticleSummaryImgUrl", articleSummaryImgUrl);
        intent.putExtra("keyFrom", from);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A fresh launch reads the intent; after recreation the saved bundle wins, since it holds
        // the same fields under the same keys.
        if (savedInstanceState == null) {
            articleUrl = intent.getStringExtra("keyEncyclopediaArticleUrl");
            articleTitle = intent.getStringExtra("keyEncyclopediaArticleTitle");
            articleSummary = intent.getStringExtra("keyEncyclopediaArticleSummary");
            articleSummaryImgUrl = intent.getStringExtra("keyEncyclopediaArticleSummaryImgUrl");
            articleId = intent.getIntExtra("keyEncyclopediaArticleId", -1);
            from = intent.getStringExtra("keyFrom");
        } else {
            articleUrl = savedInstanceState.getString("keyEncyclopediaArticleUrl");
            articleTitle = savedInstanceState.getString("keyEncyclopediaArticleTitle");
            articleSummary = savedInstanceState.getString("keyEncyclopediaArticleSummary");
            articleSummaryImgUrl = savedInstanceState.getString("keyEncyclopediaArticleSummaryImgUrl");
            articleId = savedInstanceState.getInt("keyEncyclopediaArticleId", -1);
            from = savedInstanceState.getString("keyFrom");
        }
        setContentView(R.layout.activity_article_details_web);
        // Only real ids get the praise bar; -2 gets the share icon and -1 gets neither.
        if (articleId != -1 && articleId != -2) {
            View bottomLayout = findViewById(R.id.layout_bottom);
            bottomLayout.setVisibility(View.VISIBLE);
            praiseView = (TextView) findViewById(R.id.tv_praise);
            praiseView.setOnClickListener(this);

            // Both flags start from the stored set, so onDestroy can tell whether the user changed
            // anything.
            initiallyPraised = isArticlePraised();
            praised = initiallyPraised;
            updatePraiseView(initiallyPraised);
        } else if (articleId == -2) {
            titleRightIcon.setVisibility(View.VISIBLE);
        }
        webView = (WebView) findViewById(R.id.webview);
        loadPage(articleUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // A page title containing "portal.example" keeps the fixed heading; any other
                    // non-empty title replaces it, and an empty title changes nothing.
                    if (title.contains("portal.example")) {
                        titleText.setText("详情");
                    } else {
                        titleText.setText(title);
                    }
                }
            }
        });
        if (articleId == -2) {
            EventTracker.getInstance().trackProductClickFlag(this.getClass().getSimpleName(), "病历详情", true);
        }

    }

    /**
     * setCompoundDrawables draws a drawable only within bounds that are already set, so each icon
     * gets bounds at its minimum size first. Praised uses the gray icon and gray text; unpraised
     * uses the red ones.
     */
    private void updatePraiseView(boolean praised) {
        if (praised) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_article_like_gray);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseView.setTextColor(ContextCompat.getColor(this, R.color.eh_dark_gray));
            praiseView.setCompoundDrawables(null, drawable, null, null);
            praiseView.setText("已赞");
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_article_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseView.setTextColor(ContextCompat.getColor(this, R.color.eh_red));
            praiseView.setCompoundDrawables(null, drawable, null, null);
            praiseView.setText("赞");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("keyEncyclopediaArticleUrl", articleUrl);
        outState.putString("keyEncyclopediaArticleTitle", articleTitle);
        outState.putString("keyEncyclopediaArticleSummary", articleSummary);
        outState.putString("keyEncyclopediaArticleSummaryImgUrl", articleSummaryImgUrl);
        outState.putInt("keyEncyclopediaArticleId", articleId);
        outState.putString("keyFrom", from);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initTitleBar(ImageView backImg, TextView titleText, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(backImg, titleText, rightButton, rightIcon);

        backImg.setVisibility(View.VISIBLE);

        titleText.setText("详情");

        rightIcon.setImageResource(R.drawable.icon_article_share);
    }


    /**
     * A tap flips only the local flag and the view; the server is contacted once, from onDestroy,
     * however many times the user taps.
     */
    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.tv_praise:
                praised = !praised;
                updatePraiseView(praised);
                EventTracker.getInstance().trackUvOncePerDay(this.getClass().getSimpleName(), "tv_praise");
                break;
            default:
                break;
        }
    }

    /**
     * Fields missing from shareInfo are filled with the article's URL, title and summary; without
     * shareInfo the dialog gets summary, title, image URL and URL directly.
     */
    @Override
    protected void onTitleRightIconClick(View v) {
        super.onTitleRightIconClick(v);
        // Attaches the source value to the clicked view under R.id.shareKey before sharing.
        v.setTag(R.id.shareKey, from);
        if (shareInfo != null) {
            if (EHUtils.isNullOrEmpty(shareInfo.url)) {
                shareInfo.url = articleUrl;
            }
            if (EHUtils.isNullOrEmpty(shareInfo.title)) {
                shareInfo.title = articleTitle;
            }
            if (EHUtils.isNullOrEmpty(shareInfo.desc)) {
                shareInfo.desc = articleSummary;
            }
            shareWith(this, shareInfo);
        } else {

            showShareDialog(this, articleSummary, articleTitle, articleSummaryImgUrl, articleUrl);
        }
    }

    /**
     * Reports the share with a fixed user id, the chosen type, the article id and article type 1;
     * the id may also be -1 or -2 here.
     */
    @Override
    public void onShareSelected(int shareType) {
        super.onShareSelected(shareType);
        ShareKnowledgeRequest request = new ShareKnowledgeRequest(this);
        request.setUserId("pribelio_tourist");
        request.setShareType(shareType);
        request.setKnowledgeId(articleId);
        request.setKnowledgeArticleType(1);
        request.submit();
    }

    /**
     * Compares each stored string with the id's decimal text, so id 42 matches the entry "42".
     */
    private boolean isArticlePraised() {
        boolean found = false;
        if (praiseList == null) {
            praiseList = SharePreferenceUtil.getStringSet(this, "praise_list");
        }
        Object[] praisedIds = praiseList.toArray();
        for (Object object : praisedIds) {
            if (object.equals(String.valueOf(articleId))) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * praise is the new praised state. The response is only logged.
     */
    private void submitPraise(boolean praise) {
        PraiseEssayRequest request = new PraiseEssayRequest(this, praise);
        request.setEssayId(articleId);
        LogUtils.d("mId-->" + articleId);
        request.setKnowledgeArticleType(1);
        // Listener id 1 only logs the response; no error listener is given, so failures get no
        // handling here.
        request.registerListener(1, new Request.SuccessResponseListener<RegisterRequest.CommonResult>() {
            @Override
            public void onSuccess(int requestId, RegisterRequest.CommonResult response) {
                handleResult(requestId, response);
            }

            public void handleResult(int requestId, RegisterRequest.CommonResult response) {
                LogUtils.d("response-->" + response);
                LogUtils.d(response.getMsg());
            }
        }, null);
        request.submit();
    }

    @Override
    protected void clickReload(View v) {
        showNetworkError();
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Example: opened unpraised and tapped once, so praised is true and differs; "42" is
        // added, the set is saved and the request is sent with true. Tapped twice, the flags match
        // and nothing happens.
        if (articleId != -1 && initiallyPraised != praised) {
            if (praised) {
                praiseList.add(String.valueOf(articleId));
            } else {
                praiseList.remove(String.valueOf(articleId));
            }
            SharePreferenceUtil.putStringSet(this, "praise_list", praiseList);
            submitPraise(praised);
        }
    }
}
