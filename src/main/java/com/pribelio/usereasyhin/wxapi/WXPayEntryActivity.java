package com.pribelio.usereasyhin.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Opened by WeChat with the result of a payment. It asks the paying screen (PayActivity or
 * RewardPayActivity, both listening for event 49) to check the order's status with the server,
 * and closes.
 */
public class WXPayEntryActivity extends BaseActivity {

    /**
     * Event on which the paying screens re-check the order status.
     */
    private static final int EVENT_CHECK_PAY_RESULT = 49;

    /**
     * Which screen started the WeChat payment (2: reward); cleared once its result arrives.
     */
    public static int paySource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleResult(intent);
    }

    /**
     * The WeChat SDK puts the response's error code under _wxapi_baseresp_errcode: 0 paid, -2
     * cancelled, anything else failed.
     */
    private void handleResult(Intent intent) {
        int errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
        if (errCode == -2) {
            ToastUtils.showToast("支付已取消");
        } else if (errCode != 0) {
            ToastUtils.showToast("支付失败");
        }
        paySource = 0;
        EventBus.getDefault().post(EVENT_CHECK_PAY_RESULT);
        finish();
    }
}
