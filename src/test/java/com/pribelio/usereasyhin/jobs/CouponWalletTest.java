package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.AppDriver.click;
import static com.pribelio.usereasyhin.AppDriver.idleUntil;
import static com.pribelio.usereasyhin.AppDriver.newUser;
import static com.pribelio.usereasyhin.AppDriver.shows;
import static com.pribelio.usereasyhin.AppDriver.start;
import static com.pribelio.usereasyhin.AppDriver.type;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.NewCardCouponsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Job 19: coupons and cards wallet
@RunWith(RobolectricTestRunner.class)
public class CouponWalletTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void redeemCodeAddsCouponToWallet() {
        newUser("13980000001");
        Activity wallet = start(new Intent(RuntimeEnvironment.getApplication(), NewCardCouponsActivity.class));
        type(wallet, R.id.edit_code, "welcomecouponten");
        click(wallet, R.id.btn_exchange);
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(idleUntil(() -> shows(wallet, "10元代金券"), 10000));
    }
}
