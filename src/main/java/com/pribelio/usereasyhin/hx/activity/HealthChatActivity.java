package com.pribelio.usereasyhin.hx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Chat with the health adviser (chat type 1). Sent messages are forwarded to the app's server
 * with the visitor id last received from the adviser. It is an HXFeedbackActivity because the
 * message adapter and voice player keep the playing message there.
 */
public class HealthChatActivity extends HXFeedbackActivity {

    private String visitorId = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, HealthChatActivity.class);
        intent.putExtra("key_chat_from", 1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            visitorId = savedInstanceState.getString("visitor_id", "");
        }
        setReplyTips("您好，我是您的健康顾问，育儿和健康方面的问题都可以问我。");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("visitor_id", visitorId);
    }

    @Override
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {
        super.initTitleBar(leftIv, titleTv, rightBtn, rightIv);
        titleTv.setText("健康顾问");
        rightIv.setVisibility(View.GONE);
    }

    @Override
    protected void onVisitorIdReceived(String visitorId) {
        this.visitorId = visitorId;
    }

    @Override
    protected void sendText(String message, String extra) {
        super.sendText(message, visitorId);
    }

    @Override
    protected void sendImageFile(String imagePath) {
        sendImage(imagePath, visitorId);
    }
}
