/*
 * Chat row for an article card in a plan consultation. It follows BasePlanChatRow's sequence of
 * getLayoutResId, findViews and then bindContent. bindContent parses the message remark as a JSON
 * object, fills in the title, icon and introduction, and stores the article URL as the card's tag.
 * Tapping the card opens that URL in the in-app web view.
 */
package com.pribelio.usereasyhin.view.planchat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.utils.ImageLoader;

import org.json.JSONObject;

public class ArticleRow extends BasePlanChatRow {

    private TextView titleView;
    private RoundedImageView iconView;
    private TextView introView;
    private RelativeLayout articleLayout;

    public ArticleRow(Context context, PlanConsultMessage message, ObjectListAdapter adapter, OnResendListener resendListener, PlanConsult consult) {
        super(context, message, adapter, resendListener, consult);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.plan_chat_row_receive_article;
    }

    @Override
    protected void findViews() {
        titleView = (TextView) findViewById(R.id.msg_title_tv);
        iconView = (RoundedImageView) findViewById(R.id.msg_doctor_article_img);
        introView = (TextView) findViewById(R.id.msg_text_tv);
        articleLayout = (RelativeLayout) findViewById(R.id.layout_article);
        // The row itself is the listener, so the base onClick also runs for these taps; it only
        // acts on the reload id.
        articleLayout.setOnClickListener(this);
    }

    @Override
    protected void bindContent() {
        try {
            // Missing keys come back from optString as "", so absent fields show as empty text. A
            // malformed remark throws, the error is logged, and the views keep whatever they
            // showed before.
            JSONObject contentObject = new JSONObject(message.getRemark());

            // After a successful parse the tag is always a String, "" when article_url is absent,
            // so the null check in onClick only blocks cards whose JSON failed to parse.
            articleLayout.setTag(contentObject.optString("article_url"));

            titleView.setText(contentObject.optString("article_title"));
            ImageLoader.loadAdImage(iconView, contentObject.optString("article_icon"));
            introView.setText(contentObject.optString("article_introduction"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_article:
                if (v.getTag() != null) {
                    // The context is cast to Activity, so this row must be built with an Activity
                    // context.
                    WebViewActivity.start((Activity) context, "", v.getTag().toString());
                }
                break;
        }
    }
}
