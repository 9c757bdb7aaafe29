package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.*;
import com.pribelio.usereasyhin.entity.EHOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// JOBS.md job 11: fast paid consult (picture-text chat)
@RunWith(RobolectricTestRunner.class)
public class FastConsultTest {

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
        AppDriver.newUser("13950000001");
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("== svc " + svc);
        org.robolectric.Robolectric.buildService(com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService.class, svc).create().startCommand(0, 1);
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        AppDriver.idle(2000);
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        AppDriver.idle(3000);
        dump("home", home);
        ListView list = home.findViewById(R.id.list_view);
        System.out.println("== list " + list + " " + (list == null ? 0 : list.getChildCount()));
        Intent next;
        while ((next = AppDriver.nextStarted()) != null) System.out.println("== started: " + next);
        list.getChildAt(0).performClick();
        DepartmentDoctorActivity dd = AppDriver.follow(DepartmentDoctorActivity.class, 5000);
        AppDriver.idle(3000);
        dump("dd", dd);
        ListView dl = ((com.pribelio.usereasyhin.view.PullToRefreshListView) dd.findViewById(R.id.list_view)).getListView();
        System.out.println("== dl " + dl.getChildCount());
        View row = null;
        for (int i = 0; i < dl.getChildCount(); i++) if (dl.getChildAt(i).findViewById(R.id.consult_state_layout) != null) { row = dl.getChildAt(i); break; }
        tap(row.findViewById(R.id.consult_state_layout));
        SelectConsultTypeActivity sel = AppDriver.follow(SelectConsultTypeActivity.class, 5000);
        AppDriver.idle(2000);
        dump("sel", sel);
        AppDriver.click(sel, R.id.cb_image_text);
        AppDriver.click(sel, R.id.btn_confirm);
        ApplyCallActivity apply = AppDriver.follow(ApplyCallActivity.class, 5000);
        AppDriver.idle(1000);
        dump("apply", apply);
        AppDriver.type(apply, R.id.edit_desc, "宝宝发烧两天了");
        AppDriver.click(apply, R.id.btn_submit);
        final Intent[] n = new Intent[1];
        AppDriver.idleUntil(() -> (n[0] = AppDriver.nextStarted()) != null, 8000);
        System.out.println("== after submit: " + n[0] + " toast=" + ShadowToast.getTextOfLatestToast());
        PayActivity pay = AppDriver.start(n[0]);
        AppDriver.idle(2000);
        dump("pay", pay);
        EHOrder order = n[0].getParcelableExtra("key_eh_order");
        System.out.println("== order " + order.getOrderNumber() + " type " + order.getOrderType());
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        com.tencent.b.b.h.d.setClientForTest(true);
        AppDriver.click(pay, R.id.btn_submit);
        AppDriver.idle(2000);
        System.out.println("== after submit pay toast=" + ShadowToast.getTextOfLatestToast() + " next=" + AppDriver.nextStarted());
        backend.Backend.setOrderPaid(order.getOrderNumber());
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.wxapi.WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0));
        AppDriver.idleUntil(() -> (n[0] = AppDriver.nextStarted()) != null, 8000);
        System.out.println("== after pay: " + n[0] + " toast=" + ShadowToast.getTextOfLatestToast());
        Activity chat = AppDriver.start(n[0]);
        AppDriver.idle(3000);
        dump("chat", chat);
        com.pribelio.usereasyhin.database.Conversation conv = n[0].getParcelableExtra("conversation");
        System.out.println("== conv " + conv.getConsultId() + " type " + conv.getConsultType());
        long mid = backend.Backend.doctorMessage(conv.getConsultId(), "多喝水，观察体温");
        System.out.println("== mid " + mid);
        AppDriver.idleUntil(() -> AppDriver.shows(chat, "多喝水"), 10000);
        dump("chat2", chat);
        AppDriver.click(chat, R.id.title_right_iv);
        android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("== popup " + pw);
        tap(pw.getContentView().findViewById(R.id.layout_close_consult));
        AppDriver.idle(1000);
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("== dialog " + dlg);
        tap(dlg.findViewById(R.id.btn_negative));
        EmergencyEvaluateActivity ev = AppDriver.follow(EmergencyEvaluateActivity.class, 8000);
        dump("ev", ev);
        ((android.widget.RatingBar) ev.findViewById(R.id.rb_reply_speed)).setRating(5);
        ((android.widget.RatingBar) ev.findViewById(R.id.rb_medical_level)).setRating(5);
        ((android.widget.RatingBar) ev.findViewById(R.id.rb_service_attitude)).setRating(4);
        AppDriver.type(ev, R.id.et_evaluate, "医生很耐心");
        AppDriver.idle(500);
        dump("ev2", ev);
        try { Thread.sleep(1100); } catch (InterruptedException e) { }
        AppDriver.click(ev, R.id.btn_submit);
        EmergencyEvaluateDetailActivity det = AppDriver.follow(EmergencyEvaluateDetailActivity.class, 8000);
        AppDriver.idle(1000);
        dump("det", det);
        System.out.println("== store " + backend.Backend.account("13950000001"));
        while ((next = AppDriver.nextStarted()) != null) System.out.println("== started: " + next);
    }
}
