package com.pribelio.usereasyhin.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.*;
import com.pribelio.usereasyhin.entity.EHOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// JOBS.md job 12: phone consult booking
@RunWith(RobolectricTestRunner.class)
public class TelConsultTest {

    static {
        backend.Backend.start();
    }

    static void dump(String tag, Activity a) {
        System.out.println("== " + tag + " " + a.getClass().getSimpleName() + " " + AppDriver.texts(a) + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    static void tap(View v) {
        AppDriver.idle(1000);
        try { Thread.sleep(1100); } catch (InterruptedException e) { }
        v.performClick();
        AppDriver.idle(200);
    }

    @Test
    public void explore() {
        AppDriver.newUser("13950000101");
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.robolectric.Robolectric.buildService(com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService.class, svc).create().startCommand(0, 1);
        Activity sel = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SelectConsultTypeActivity.class).putExtra("doctor", 900001));
        AppDriver.idle(2000);
        dump("sel", sel);
        AppDriver.click(sel, R.id.cb_tel);
        AppDriver.click(sel, R.id.btn_confirm);
        ApplyCallActivity apply = AppDriver.follow(ApplyCallActivity.class, 5000);
        AppDriver.idle(1000);
        dump("apply", apply);
        System.out.println("== phone " + com.pribelio.usereasyhin.manager.UserManager.getPersonalInfo().getPhone() + " area " + com.pribelio.usereasyhin.manager.UserManager.getPersonalInfo().getAreaCode()
          + " sms " + apply.findViewById(R.id.sms_check_layout).getVisibility() + " tips " + ((android.widget.TextView) apply.findViewById(R.id.red_tips)).getText());
        AppDriver.type(apply, R.id.edit_desc, "宝宝咳嗽一周");
        AppDriver.click(apply, R.id.btn_submit);
        final Intent[] n = new Intent[1];
        AppDriver.idleUntil(() -> (n[0] = AppDriver.nextStarted()) != null, 8000);
        System.out.println("== after submit: " + n[0] + " toast=" + ShadowToast.getTextOfLatestToast());
        PayActivity pay = AppDriver.start(n[0]);
        AppDriver.idle(2000);
        dump("pay", pay);
        EHOrder order = n[0].getParcelableExtra("key_eh_order");
        System.out.println("== order " + order.getOrderNumber() + " type " + order.getOrderType() + " owner " + order.getOwnerId());
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        com.tencent.b.b.h.d.setClientForTest(true);
        AppDriver.click(pay, R.id.btn_submit);
        AppDriver.idle(2000);
        backend.Backend.setOrderPaid(order.getOrderNumber());
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.wxapi.WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0));
        AppDriver.idleUntil(pay::isFinishing, 8000);
        System.out.println("== pay finishing " + pay.isFinishing() + " result " + shadowOf(pay).getResultCode() + " next " + AppDriver.nextStarted());
        shadowOf(apply).receiveResult(n[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        WaitingCallActivity wait = AppDriver.follow(WaitingCallActivity.class, 8000);
        System.out.println("== waited " + AppDriver.idleUntil(() -> AppDriver.shows(wait, "王晓兰"), 10000));
        dump("wait", wait);
        AppDriver.click(wait, R.id.btn_detail);
        TelDetailsActivity det = AppDriver.follow(TelDetailsActivity.class, 8000);
        AppDriver.idle(2000);
        dump("det", det);
        System.out.println("== called " + backend.Backend.doctorCalled(order.getOwnerId(), 600));
        AppDriver.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 10000);
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dump("det2", det);
        System.out.println("== dlg " + dlg);
        tap(dlg.findViewById(R.id.btn_positive));
        DoctorTelEvaluateActivity ev = AppDriver.follow(DoctorTelEvaluateActivity.class, 5000);
        AppDriver.idle(500);
        dump("ev", ev);
        ((android.widget.RatingBar) ev.findViewById(R.id.rating_bar)).setRating(5);
        AppDriver.type(ev, R.id.et_evaluate, "电话沟通很清楚");
        tap(ev.findViewById(R.id.evaluate_submit_btn));
        AppDriver.idle(2000);
        dump("ev2", ev);
        Intent next;
        while ((next = AppDriver.nextStarted()) != null) System.out.println("== started: " + next);
    }
}
