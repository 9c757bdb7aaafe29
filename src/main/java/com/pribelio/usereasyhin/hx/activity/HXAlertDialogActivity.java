package com.pribelio.usereasyhin.hx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;

/**
 * Confirmation shown as a dialog over the chat. Extras: title, msg, cancel (shows the cancel
 * button) and position. Confirming marks that message for BaseHXChatActivity to resend and
 * returns RESULT_OK with the position; cancelling returns RESULT_CANCELED.
 */
public class HXAlertDialogActivity extends BaseActivity {

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        inflateContent(R.layout.activity_hx_alert_dialog, false);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.message)).setText(intent.getStringExtra("msg"));
        View cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        if (v.getId() == R.id.btn_ok) {
            BaseHXChatActivity.pendingMessageIndex = position;
            setResult(RESULT_OK, new Intent().putExtra("position", position));
            finish();
        } else if (v.getId() == R.id.btn_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
