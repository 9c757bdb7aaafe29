package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AddFirstBabyActivity;
import com.pribelio.usereasyhin.activity.AppointDoctorTimeActivity;
import com.pribelio.usereasyhin.activity.AppointMsgConfirmActivity;
import com.pribelio.usereasyhin.activity.AppointMsgSuccessActivity;
import com.pribelio.usereasyhin.activity.EditAppointMsgActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.jsbridge.JsBridge;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Job 21: clinic appointment.
@RunWith(RobolectricTestRunner.class)
public class ClinicAppointmentTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void appointmentIsBookedFromTheClinicPage() {
        String phone = "13920000201";
        Activity first = AppDriver.newUser(phone);
        AppDriver.click(first, R.id.layout_have_baby);
        Activity firstBaby = AppDriver.follow(AddFirstBabyActivity.class, 5000);
        AppDriver.click(firstBaby, R.id.btn_done_baby);
        AppDriver.idleUntil(firstBaby::isFinishing, 10000);
        AppDriver.nextStarted();

        Activity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "").putExtra("url", "https://apm.clinic.example/appointment/appointment/clinic-list.html"));
        WebView webView = (WebView) web.findViewById(R.id.webview_page_webview);
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("mobile");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 0); day.set(Calendar.MINUTE, 0); day.set(Calendar.SECOND, 0); day.set(Calendar.MILLISECOND, 0);
        bridge.appoint("{\"spot_id\":\"1\",\"date\":\"" + day.getTimeInMillis() / 1000 + "\"}");
        Activity times = AppDriver.follow(AppointDoctorTimeActivity.class, 5000);
        AppDriver.idle(2000);
        System.out.println(AppDriver.texts(times));
        TextView slot = find(times.getWindow().getDecorView(), "10:00");
        System.out.println("slot " + slot);
        AppDriver.idle(1500);
        tap(slot);
        Activity edit = AppDriver.follow(EditAppointMsgActivity.class, 5000);
        AppDriver.idle(1000);
        System.out.println(AppDriver.texts(edit));
        AppDriver.type(edit, R.id.real_name, "Zhou Bao");
        AppDriver.type(edit, R.id.contract_name, "Mum Zhou");
        AppDriver.type(edit, R.id.phone_number, phone);
        AppDriver.click(edit, R.id.known_icon);
        AppDriver.click(edit, R.id.submit_btn);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        Activity confirm = AppDriver.follow(AppointMsgConfirmActivity.class, 5000);
        System.out.println(AppDriver.texts(confirm));
        AppDriver.click(confirm, R.id.submit_btn);
        Activity success = AppDriver.follow(AppointMsgSuccessActivity.class, 5000);
        AppDriver.idle(1000);
        System.out.println(AppDriver.texts(success));
        AppDriver.click(success, R.id.appoint_success_cancel);
        Activity cancel = AppDriver.follow(com.pribelio.usereasyhin.activity.CancelAppointActivity.class, 5000);
        AppDriver.type(cancel, R.id.edit_text_content, "Baby is well");
        AppDriver.click(cancel, R.id.submit_btn);
        AppDriver.idleUntil(cancel::isFinishing, 5000);
        System.out.println("cancel " + cancel.isFinishing() + " " + ShadowToast.getTextOfLatestToast() + " success finishing " + success.isFinishing());
        Activity records = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.ClinicAppointRecordActivity.class));
        AppDriver.idle(2000);
        System.out.println(AppDriver.texts(records));
    }

    /** Taps a view a second after the last tap: the app's guard against double taps keeps real time. */
    private static void tap(View view) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        AppDriver.idle(100);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text) && v.isEnabled()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
