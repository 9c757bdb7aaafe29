/*
 * Books, cancels and lists clinic appointments under Robolectric by calling the clinic web page's
 * JavaScript bridge straight from Java, then working the native screens it starts. appointmentForm
 * makes a new user with a baby, opens the clinic page, calls appoint with a slot id and a day in
 * Unix seconds, taps 10:00 and returns the booking form; fill and tickRules then complete it.
 * Results are checked in toasts, on screens, and in the appointments records Backend keeps per
 * phone. setUp clears the last-tap time before each test, and a real second is waited out before
 * each bridge call and some clicks, since the app also guards against quick taps in real time.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AddFirstBabyActivity;
import com.pribelio.usereasyhin.activity.AppointDoctorTimeActivity;
import com.pribelio.usereasyhin.activity.AppointMsgConfirmActivity;
import com.pribelio.usereasyhin.activity.AppointMsgSuccessActivity;
import com.pribelio.usereasyhin.activity.AppointWebActivity;
import com.pribelio.usereasyhin.activity.CancelAppointActivity;
import com.pribelio.usereasyhin.activity.ClinicAppointRecordActivity;
import com.pribelio.usereasyhin.activity.EditAppointMsgActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.jsbridge.JsBridge;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Clinic appointment.
@RunWith(RobolectricTestRunner.class)
public class ClinicAppointmentTest {

    static {
        // Started once when the class loads, before any test of this class.
        backend.Backend.start();
    }

    /**
     * Robolectric's application, the context for every Intent the tests build.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the last-tap time kept from an earlier test, so this test's first taps are not
        // ignored.
        BabyClinicSteps.forgetEarlierTaps();
    }

    private Activity appointmentForm(String phone) {
        // Two days ahead by default; the other tests pass 3 and 4, so each books its own day.
        return appointmentForm(phone, 2);
    }

    /**
     * A new user with a baby picks Dr Zhao's 10:00 slot that many days ahead, the way the clinic
     * page's script asks for the native steps; returns the form that opens.
     */
    private Activity appointmentForm(String phone, int daysAhead) {
        // The user gets a baby through the first-baby screen before any booking.
        AppDriver.click(AppDriver.newUser(phone), R.id.layout_have_baby);
        Activity firstBaby = AppDriver.follow(AddFirstBabyActivity.class, 5000);
        AppDriver.click(firstBaby, R.id.btn_done_baby);
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));

        Activity page = AppDriver.start(new Intent(app, WebViewActivity.class)
                .putExtra("url", "https://apm.medapp.example/appointment/appointment/clinic-list.html"));
        // The object the page registered under the name mobile is taken from the WebView's shadow
        // and called directly, as the page's script would.
        JsBridge bridge = (JsBridge) shadowOf((WebView) page.findViewById(R.id.webview_page_webview)).getJavascriptInterface("mobile");
        // The day is moved to local midnight, so for two days ahead the date sent is that day at
        // 00:00:00.000, divided by 1000 into whole seconds.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // A real second passes before the bridge call, because the app's guard on it keeps real
        // time.
        BabyClinicSteps.waitOutDoubleTapGuard();
        bridge.appoint("{\"spot_id\":\"1\",\"date\":\"" + day.getTimeInMillis() / 1000 + "\"}");
        Activity times = AppDriver.follow(AppointDoctorTimeActivity.class, 5000);
        // The doctor's times have loaded once 赵医生 shows, which may take up to 5 seconds.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(times, "赵医生"), 5000));
        // Tapping 10:00 on that list opens the booking form.
        AppDriver.tap(times, "10:00");
        return AppDriver.follow(EditAppointMsgActivity.class, 5000);
    }

    /** A finger scrolls the form up to the rules and ticks them. */
    private static void tickRules(Activity form) {
        // Dragging from y 400 up to y 100 scrolls the form so the rules' tick box comes into
        // reach.
        BabyClinicSteps.drag(form, 160, 400, 100);
        AppDriver.tap(form, R.id.known_icon);
    }

    private static void fill(Activity form, String name, String phone) {
        AppDriver.type(form, R.id.real_name, name);
        AppDriver.type(form, R.id.contract_name, "Mum Zhou");
        AppDriver.type(form, R.id.phone_number, phone);
    }

    /**
     * String.valueOf makes an unset hint read "null" instead of throwing.
     */
    private static String hint(Activity screen, int box) {
        return String.valueOf(((EditText) screen.findViewById(box)).getHint());
    }

    @Test
    public void appointmentIsBookedCancelledAndListed() {
        String phone = "13920000201";
        Activity form = appointmentForm(phone);
        // each box names what goes in it, in the words of the form's own checks
        assertEquals("真实姓名 联系人姓名 联系人电话", hint(form, R.id.real_name) + " " + hint(form, R.id.contract_name) + " " + hint(form, R.id.phone_number));
        // the illness description: a long text scrolls in its box, 提交 stays on the screen
        AppDriver.tap(form, "病情描述");
        Activity describe = AppDriver.follow(com.pribelio.usereasyhin.activity.TelAddDiseaseActivity.class, 3000);
        // Five hundred characters, two for each of 250 repeats, so the box has to scroll to hold
        // them.
        AppDriver.type(describe, R.id.tel_disease_desc, "咳嗽".repeat(250));
        AppDriver.idle(300);
        android.view.View submit = describe.findViewById(R.id.btn_submit);
        // 提交 has a height and its bottom lies inside the window, so the long text did not push it
        // off the screen.
        assertTrue(submit.getHeight() > 0 && submit.getBottom() <= describe.getWindow().getDecorView().getHeight());
        // The form is filled and submitted while the description screen is still open over it.
        fill(form, "Zhou Bao", phone);
        tickRules(form);
        AppDriver.click(form, R.id.submit_btn);
        Activity confirm = AppDriver.follow(AppointMsgConfirmActivity.class, 5000);
        assertTrue(AppDriver.shows(confirm, "10:00"));
        AppDriver.click(confirm, R.id.submit_btn);
        Activity success = AppDriver.follow(AppointMsgSuccessActivity.class, 5000);
        assertTrue(AppDriver.shows(success, "预约时间"));
        assertTrue(AppDriver.shows(success, "赵医生"));

        AppDriver.click(success, R.id.appoint_success_cancel);
        Activity cancel = AppDriver.follow(CancelAppointActivity.class, 5000);
        assertEquals("请输入取消预约原因", hint(cancel, R.id.edit_text_content));
        // Submit stays disabled until a reason is typed.
        assertFalse(cancel.findViewById(R.id.submit_btn).isEnabled());
        AppDriver.type(cancel, R.id.edit_text_content, "Baby is well");
        AppDriver.click(cancel, R.id.submit_btn);
        // The cancel screen closes, and the success screen behind it closes too within a second.
        assertTrue(AppDriver.idleUntil(cancel::isFinishing, 5000));
        assertTrue(AppDriver.idleUntil(success::isFinishing, 1000));
        // records filters Backend's appointments table by phone; the first row holds the reason
        // typed.
        assertEquals("Baby is well", backend.Backend.records("appointments", "phone", phone).get(0).get("cancel_reason"));

        Activity records = AppDriver.start(new Intent(app, ClinicAppointRecordActivity.class));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "Zhou Bao"), 5000));
        assertTrue(AppDriver.shows(records, "已取消"));
        AppDriver.tap(records, "Zhou Bao");
        // The tap only asks for the detail page; nextStarted returns its Intent, so its target and
        // url are checked without starting it.
        Intent detail = AppDriver.nextStarted();
        assertEquals(AppointWebActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").contains("getAppointmentDetail.html"));
    }

    @Test
    public void illnessDescriptionReachesTheClinicAsTyped() {
        String phone = "13920000205";
        Activity form = appointmentForm(phone, 4);
        AppDriver.tap(form, "病情描述");
        Activity describe = AppDriver.follow(com.pribelio.usereasyhin.activity.TelAddDiseaseActivity.class, 3000);
        // The text holds &, %, a comma and a period, which must reach the remark field unchanged.
        AppDriver.type(describe, R.id.tel_disease_desc, "Fever & cough, 38.5% of the night");
        // A real second passes before the submit, as the guard on it keeps real time.
        BabyClinicSteps.waitOutDoubleTapGuard();
        AppDriver.click(describe, R.id.btn_submit);
        // The description screen's result goes to the form, which carries the text into the
        // booking.
        BabyClinicSteps.returnResult(form, describe);
        fill(form, "Zhou Bao", phone);
        tickRules(form);
        AppDriver.click(form, R.id.submit_btn);
        AppDriver.click(AppDriver.follow(AppointMsgConfirmActivity.class, 5000), R.id.submit_btn);
        AppDriver.follow(AppointMsgSuccessActivity.class, 5000);
        assertEquals("Fever & cough, 38.5% of the night", backend.Backend.records("appointments", "phone", phone).get(0).get("remark"));
    }

    @Test
    public void appointmentFormAsksForWhatIsMissing() {
        String phone = "13920000202";
        Activity form = appointmentForm(phone);
        AppDriver.click(form, R.id.submit_btn);
        assertEquals("您还没有填写真实姓名", ShadowToast.getTextOfLatestToast());
        // Only seven digits, so this submit stops at the phone format.
        fill(form, "Zhou Bao", "1392000");
        AppDriver.click(form, R.id.submit_btn);
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
        fill(form, "Zhou Bao", phone);
        AppDriver.click(form, R.id.submit_btn);
        assertEquals("请在“我已经了解”后面勾选门诊预约规则", ShadowToast.getTextOfLatestToast());
        // After the three refusals no screen was asked for.
        assertEquals(null, AppDriver.nextStarted());
    }

    @Test
    public void takenSlotIsNotPickedOnTheForm() {
        String phone = "13920000204";
        Activity form = appointmentForm(phone, 3);
        fill(form, "Zhou Bao", phone);
        tickRules(form);
        AppDriver.click(form, R.id.submit_btn);
        AppDriver.click(AppDriver.follow(AppointMsgConfirmActivity.class, 5000), R.id.submit_btn);
        AppDriver.follow(AppointMsgSuccessActivity.class, 5000);

        // the clinic page opens the form for Dr Zhao that day, where the user taps the 10:00 just taken
        Activity page = AppDriver.start(new Intent(app, WebViewActivity.class)
                .putExtra("url", "https://apm.medapp.example/appointment/appointment/clinic-list.html"));
        JsBridge bridge = (JsBridge) shadowOf((WebView) page.findViewById(R.id.webview_page_webview)).getJavascriptInterface("mobile");
        // Unlike in appointmentForm, the time of day is kept here; the tag text below uses only
        // the date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        BabyClinicSteps.waitOutDoubleTapGuard();
        // applyOffAppointment opens the booking form straight from the page, with doctor, day and
        // slot type given in the JSON.
        bridge.applyOffAppointment("{\"spot_id\":\"1\",\"clinic_doctor_id\":\"D301\",\"clinic_doctor_name\":\"赵医生\",\"type\":1,"
                + "\"appoint_time\":" + day.getTimeInMillis() / 1000 + "}");
        Activity again = AppDriver.follow(EditAppointMsgActivity.class, 5000);
        // The time row opens a dialog listing the times.
        AppDriver.tap(again, R.id.time_appoint);
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        // the time list stands below the dialog's window here: its tag is tapped as a list row is
        View taken = BabyClinicSteps.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()) + " 10:00");
        // The tap goes to the row that holds the tag, not to the tag view itself.
        ConsultSteps.tap((View) taken.getParent());
        BabyClinicSteps.pressDialogButton("确定");
        // After 确定 the form still shows no 10:00, so the taken slot was not put on it.
        assertFalse(AppDriver.shows(again, "10:00"));
    }

    @Test
    public void slotBookedMeanwhileIsRefused() {
        String phone = "13920000203";
        Activity form = appointmentForm(phone);
        fill(form, "Zhou Bao", phone);
        tickRules(form);
        AppDriver.click(form, R.id.submit_btn);
        Activity first = AppDriver.follow(AppointMsgConfirmActivity.class, 5000);
        // The same form is submitted twice, opening two confirm screens for one slot.
        AppDriver.click(form, R.id.submit_btn);
        Activity second = AppDriver.follow(AppointMsgConfirmActivity.class, 5000);

        AppDriver.click(first, R.id.submit_btn);
        AppDriver.follow(AppointMsgSuccessActivity.class, 5000);
        // The second confirm comes after the slot has been booked by the first.
        AppDriver.click(second, R.id.submit_btn);
        String taken = second.getString(R.string.no_time_appoint);
        // The refusal shows the app's no_time_appoint text, polled for up to 5 seconds.
        assertTrue(AppDriver.idleUntil(() -> taken.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The refused confirm screen stays open instead of moving on.
        assertFalse(second.isFinishing());
    }
}
