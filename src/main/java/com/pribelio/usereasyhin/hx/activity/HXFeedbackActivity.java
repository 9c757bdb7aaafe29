package com.pribelio.usereasyhin.hx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

/**
 * Feedback chat with customer service. The phone icon in the title opens CustomerServiceActivity.
 */
public class HXFeedbackActivity extends BaseHXChatActivity {

    /**
     * Id of the voice message being played; read and written by ChatMessageAdapter and
     * VoicePlayer.
     */
    public String playingMsgId;

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * @param text put into the input field, when not empty
     */
    public static void start(Context context, String text) {
        Intent intent = new Intent(context, HXFeedbackActivity.class);
        intent.putExtra("key_chat_from", 0);
        intent.putExtra("pending_text", text);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setReplyTips(getStringRes(R.string.feed_back_reply_tips));
        pendingText = getIntent().getStringExtra("pending_text");
        if (savedInstanceState == null && !TextUtils.isEmpty(pendingText)) {
            ((EditText) findViewById(R.id.chat_edit_text)).setText(pendingText);
        }
    }

    @Override
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {
        super.initTitleBar(leftIv, titleTv, rightBtn, rightIv);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setText("意见反馈");
        rightIv.setImageResource(R.drawable.ic_phone);
        rightIv.setVisibility(View.VISIBLE);
    }
}
