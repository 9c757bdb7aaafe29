package com.pribelio.usereasyhin.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ApplyCallActivity;
import com.pribelio.usereasyhin.activity.PayActivity;
import com.pribelio.usereasyhin.activity.SelectConsultTypeActivity;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the consult, payment and rating tests share (fast and phone consults, rating and tips). */
final class ConsultSteps {

    private ConsultSteps() {
    }

    /** A tap on a view the driver's click can't reach (list rows, popups, dialogs), a second after the last. */
    static void tap(View view) {
        AppDriver.idle(1000);
        try {
            // some screens time taps by the wall clock
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        AppDriver.idle(200);
    }

    /** Runs the long-connection service that the app started after log-in. */
    static void startPushService() {
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null) {
            throw new AssertionError("the app did not start the push service after log-in");
        }
        AppDriver.runServices();
    }

    /** Picks the consult channel (R.id.cb_image_text or R.id.cb_tel) for the doctor; returns the order form. */
    static ApplyCallActivity applyFor(int doctorUin, int channel) {
        SelectConsultTypeActivity select = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                SelectConsultTypeActivity.class).putExtra("doctor", doctorUin));
        AppDriver.idleUntil(() -> select.findViewById(channel).getVisibility() == View.VISIBLE, 5000);
        AppDriver.click(select, channel);
        AppDriver.click(select, R.id.btn_confirm);
        return AppDriver.follow(ApplyCallActivity.class, 5000);
    }

    /** Submits the order form with this description; returns the intent of the payment screen. */
    static Intent submit(ApplyCallActivity apply, String description) {
        AppDriver.type(apply, R.id.edit_desc, description);
        AppDriver.click(apply, R.id.btn_submit);
        Intent[] next = new Intent[1];
        if (!AppDriver.idleUntil(() -> (next[0] = AppDriver.nextStarted()) != null
                && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(PayActivity.class.getName()), 8000)) {
            throw new AssertionError("no payment screen: " + ShadowToast.getTextOfLatestToast());
        }
        return next[0];
    }

    static String orderNumber(Intent payScreen) {
        return ((EHOrder) payScreen.getParcelableExtra("key_eh_order")).getOrderNumber();
    }

    /**
     * Pays on the payment screen with WeChat: the user submits, WeChat (installed here) takes the
     * request, the provider's notice marks the order paid, and WeChat returns to the app.
     */
    static void payByWeChat(PayActivity pay, Intent payScreen) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        com.tencent.mm.opensdk.openapi.WXAPIFactory.setClientForTest(true);
        AppDriver.click(pay, R.id.layout_we_chat_pay);
        AppDriver.click(pay, R.id.btn_submit);
        AppDriver.idle(500);
        backend.Backend.setOrderPaid(orderNumber(payScreen));
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_baseresp_errcode", 0));
    }

    /** Pays with Alipay, which the user leaves unpaid (the stand-in's answer: cancelled). */
    static void payByAlipayRefused(PayActivity pay) {
        com.alipay.sdk.app.PayTask.setAnswerForTest("6001");
        AppDriver.click(pay, R.id.layout_ali_pay);
        AppDriver.click(pay, R.id.btn_submit);
        AppDriver.idle(2000);
    }
}
