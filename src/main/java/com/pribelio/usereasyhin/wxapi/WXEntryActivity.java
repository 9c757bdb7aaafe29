package com.pribelio.usereasyhin.wxapi;

import android.os.Bundle;

import com.pribelio.usereasyhin.activity.BaseActivity;

/**
 * Opened by WeChat when it returns from a sign-in or a share. The screen hands control back to
 * the app and closes. AppForegroundTracker leaves it out of its foreground checks.
 */
public class WXEntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
