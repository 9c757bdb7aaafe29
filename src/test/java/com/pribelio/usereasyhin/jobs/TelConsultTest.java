package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.jobs.ConsultSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pribelio.common.utils.ThreadUtils;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ApplyCallActivity;
import com.pribelio.usereasyhin.activity.AppointmentDetailActivity;
import com.pribelio.usereasyhin.activity.CustomerServiceActivity;
import com.pribelio.usereasyhin.activity.DoctorTelEvaluateActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.PayActivity;
import com.pribelio.usereasyhin.activity.RewardDoctorActivity;
import com.pribelio.usereasyhin.activity.TelDetailsActivity;
import com.pribelio.usereasyhin.activity.WaitingCallActivity;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.entity.DoctorInfo;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.popup.TelConsultMenuWindow;
import com.pribelio.usereasyhin.request.AppointmentDescRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Phone consult booking.
@RunWith(RobolectricTestRunner.class)
public class TelConsultTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void paidPhoneConsultWaitsForTheCallAndIsRatedAfterIt() {
        AppDriver.newUser("13950000101");
        ConsultSteps.startPushService();
        ApplyCallActivity apply = ConsultSteps.applyFor(900001, R.id.cb_tel);
        // the photo grid is as tall as its one row: no blank band under the add-picture tile
        android.widget.GridView photos = apply.findViewById(R.id.question_photo_gv);
        assertEquals(photos.getChildAt(0).getHeight(), photos.getHeight());
        Intent payScreen = ConsultSteps.submit(apply, "宝宝咳嗽一周");
        PayActivity pay = AppDriver.start(payScreen);
        ConsultSteps.payByWeChat(pay, payScreen);
        assertTrue(AppDriver.idleUntil(pay::isFinishing, 8000));
        shadowOf(apply).receiveResult(payScreen, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        WaitingCallActivity waiting = AppDriver.follow(WaitingCallActivity.class, 8000);
        assertTrue("the number the doctor calls from", AppDriver.idleUntil(() -> AppDriver.shows(waiting, "010-62345678"), 8000));
        // the doctor's hospital stands under the doctor's title, not below 查看详情
        assertEquals(waiting.findViewById(R.id.text_title).getBottom(), waiting.findViewById(R.id.text_doctor_address).getTop());

        // the consult tab's float button, at the screen's edge, slides in at a tap and opens the consult
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("key_tab", 2));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "等待电话接入"), 8000));
        View pill = home.findViewById(R.id.tel_wait_float_button_layout);
        int[] at = new int[2];
        pill.getLocationInWindow(at);
        AppDriver.touch(home, home.getWindow().getDecorView().getWidth() - 5, at[1] + pill.getHeight() / 2f);
        AppDriver.idle(1000);
        while (AppDriver.nextStarted() != null) {
        }
        AppDriver.tap(home, "等待电话接入");
        assertEquals(TelDetailsActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        AppDriver.click(waiting, R.id.btn_detail);
        TelDetailsActivity details = AppDriver.follow(TelDetailsActivity.class, 8000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(details, "等待服务"), 8000));
        // the health plan bar and its doctor button (no word before the call) are not shown
        assertFalse(details.findViewById(R.id.btn_health_right).isShown());
        // no redial, nor its hint, before the doctor's first call
        assertFalse(details.findViewById(R.id.btn_re_dial).isShown() || AppDriver.shows(details, "如未接到医生来电，可重新拨打"));
        long telId = ((EHOrder) shadowOf(pay).getResultIntent().getParcelableExtra("order")).getOwnerId();
        // the doctor's call is missed: 重拨医生 shows, and a finger on it asks for the call again
        assertTrue(backend.Backend.doctorDialed(telId));
        assertTrue(AppDriver.idleUntil(() -> details.findViewById(R.id.btn_re_dial).isShown(), 10000));
        AppDriver.tap(details, "重拨医生");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(details, "正在拨打 (180s)"), 5000));
        assertEquals(1, backend.Backend.records("redials", "tel_id", telId).size());
        assertEquals(1, backend.Backend.records("tel_consults", "tel_id", telId).get(0).get("status"));
        assertTrue(backend.Backend.doctorCalled(telId, 600));
        assertTrue("the finished call is pushed and shown", AppDriver.idleUntil(() -> AppDriver.shows(details, "通话时长：10:00"), 10000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        tap(prompt.findViewById(R.id.btn_positive));
        DoctorTelEvaluateActivity evaluate = AppDriver.follow(DoctorTelEvaluateActivity.class, 5000);
        // the tip is offered once the doctor is rated 4 or 5 stars, not on the empty rating
        assertFalse(evaluate.findViewById(R.id.layout_reward).isShown());
        ((RatingBar) evaluate.findViewById(R.id.rating_bar)).setRating(5);
        AppDriver.type(evaluate, R.id.et_evaluate, "电话沟通很清楚");
        tap(evaluate.findViewById(R.id.evaluate_submit_btn));
        assertTrue(AppDriver.idleUntil(() -> "提交评价成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(evaluate.findViewById(R.id.layout_reward).isShown());
        List<Map<String, Object>> stored = backend.Backend.records("evaluations", "tel_id", telId);
        assertEquals(1, stored.size());
        assertEquals("电话沟通很清楚", stored.get(0).get("comment"));
        assertEquals(5, stored.get(0).get("general_appraise"));
        // 打赏医生 at the foot spans its half of the bar (it stood as a small word at the left), a finger on it opens the tip screen
        assertTrue(2 * details.findViewById(R.id.chat_reward_tv).getWidth() >= details.findViewById(R.id.layout_evaluate_reward).getWidth() - 1);
        AppDriver.tap(details, R.id.chat_reward_tv);
        AppDriver.follow(RewardDoctorActivity.class, 5000).finish();
        // after the call the title holds only the "more" icon: it opens the consult's menu
        assertEquals(View.VISIBLE, details.findViewById(R.id.title_right_iv).getVisibility());
        tap(details.findViewById(R.id.title_right_iv));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof TelConsultMenuWindow && menu.isShowing());
        // 预约 books the doctor again: the booking screen scrolls, so its price and 提交订单 stay on screen
        while (AppDriver.nextStarted() != null) {
        }
        // its items are full-width finger-sized rows over 取消 (they stood as bare words under it): a finger on 预约
        View book = menu.getContentView().findViewById(R.id.layout_appointment);
        assertTrue(book.getHeight() >= 48 && book.getWidth() == menu.getContentView().getWidth()
                && LegacyScreensTest.above(menu.getContentView().findViewById(R.id.layout_refund), menu.getContentView().findViewById(R.id.btn_cancel)));
        AppDriver.idle(300);
        book.getLocationInWindow(at);
        com.pribelio.common.utils.NoDoubleClickUtlis.initLastClickTime();
        View window = menu.getContentView().getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 160, at[1] + 24, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 80, android.view.MotionEvent.ACTION_UP, 160, at[1] + 24, 0));
        Activity booking = AppDriver.follow(AppointmentDetailActivity.class, 8000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(booking, "今天") || AppDriver.shows(booking, "明天"), 8000));
        assertEquals("99.00", ((TextView) booking.findViewById(R.id.price)).getText().toString());
        // 提交订单 waits for a time: the first one offered is picked by finger
        assertFalse(booking.findViewById(R.id.submit_order_btn).isEnabled());
        // 其他时间 (under the three offered) lists each day's times on its panel: tomorrow's 09:20 is free
        View page = booking.findViewById(R.id.other_time_btn);
        while (!(page instanceof android.widget.ScrollView)) {
            page = (View) page.getParent();
        }
        page.scrollTo(0, 10000);
        AppDriver.tap(booking, "其他时间");
        View times = ((android.app.DialogFragment) booking.getFragmentManager().findFragmentByTag("bottomDialog")).getDialog().getWindow().getDecorView();
        tap(times.findViewById(R.id.date_menu_mid));
        View slot = MessageConsultTest.find(times, 0, "09:20~09:40");
        int[] slotAt = new int[2];
        slot.getLocationInWindow(slotAt);
        assertTrue(slotAt[1] + slot.getHeight() <= times.getHeight());
        tap((View) slot.getParent());
        tap(MessageConsultTest.find(times, 0, "确定"));
        assertTrue(AppDriver.shows(booking, "09:20 09:20~09:40") && booking.findViewById(R.id.submit_order_btn).isEnabled());
        // late in the day the first offered time is tomorrow's 09:20, already marked (white text): a
        // second tap there would take the choice back
        if (((TextView) booking.findViewById(R.id.time_choose_left)).getCurrentTextColor() != android.graphics.Color.WHITE) {
            AppDriver.tap(booking, R.id.time_choose_left);
        }
        AppDriver.tap(booking, R.id.submit_order_btn);
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        // the user's own number needs no code: no code box, nor a spinner before any code is typed
        Dialog sms = ShadowDialog.getLatestDialog();
        assertFalse(sms.findViewById(R.id.sms_check_layout).isShown());
        ((TextView) sms.findViewById(R.id.edit_phone)).setText("13950000199");
        assertTrue(sms.findViewById(R.id.edit_code).isShown() && !sms.findViewById(R.id.progress_bar).isShown());
        // booked with the user's own number and paid: the booked call's page counts down to it
        ((TextView) sms.findViewById(R.id.edit_phone)).setText("13950000101");
        tap(sms.findViewById(R.id.submit_btn));
        Intent[] bookedPay = new Intent[1];
        assertTrue(AppDriver.idleUntil(() -> (bookedPay[0] = AppDriver.nextStarted()) != null, 8000));
        PayActivity payBooking = AppDriver.start(bookedPay[0]);
        ConsultSteps.payByWeChat(payBooking, bookedPay[0]);
        assertTrue(AppDriver.idleUntil(payBooking::isFinishing, 8000));
        shadowOf(booking).receiveResult(bookedPay[0], shadowOf(payBooking).getResultCode(), shadowOf(payBooking).getResultIntent());
        Activity describe = AppDriver.follow(com.pribelio.usereasyhin.activity.TelAddDiseaseActivity.class, 5000);
        AppDriver.tap(describe, "跳过");
        TelDetailsActivity bookedCall = AppDriver.follow(TelDetailsActivity.class, 5000);
        assertTrue(AppDriver.idleUntil(() -> bookedCall.findViewById(R.id.layout_appoint_tips).isShown(), 8000));
        assertTrue(((TextView) bookedCall.findViewById(R.id.appointment_time_tv)).getText().toString().matches("\\d+(天|小时|分钟)"));
        // an illness description added from the booked call's page shows there once saved
        AppDriver.tap(bookedCall, "补充病情描述");
        Activity add = AppDriver.follow(com.pribelio.usereasyhin.activity.TelAddDiseaseActivity.class, 5000);
        AppDriver.type(add, R.id.tel_disease_desc, "宝宝夜里咳醒两次");
        AppDriver.tap(add, R.id.btn_submit);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(bookedCall, "宝宝夜里咳醒两次"), 5000));
        // its two pictures show once each on the page opened again
        long bookedId = ((EHOrder) bookedPay[0].getParcelableExtra("key_eh_order")).getOwnerId();
        AppointmentDescRequest pictures = new AppointmentDescRequest();
        pictures.setAppointmentId(bookedId);
        pictures.setDiseaseDesp("宝宝夜里咳醒两次");
        pictures.setPicList("[\"https://api.medapp.example/static/a.png\",\"https://api.medapp.example/static/b.png\"]");
        PayOrderTest.answer(pictures);
        TelDetailsActivity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TelDetailsActivity.class).putExtra("appointment_id", bookedId));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(again, "宝宝夜里咳醒两次"), 8000));
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.problem_desc_pic_ll)).getChildCount());
        // the call made (pushed), the countdown bar goes
        assertTrue(backend.Backend.doctorCalled(bookedId, 300));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(again, "服务完成"), 10000));
        assertFalse(again.findViewById(R.id.layout_appoint_tips).isShown());
    }

    @Test
    public void aSecondTapWhileTheNumberIsStillBeingSavedSavesItOnce() throws Exception {
        AppDriver.newUser("13950000107");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        WaitingCallActivity waiting = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WaitingCallActivity.class)
                .putExtra("key_tel_doctor", new DoctorInfo()).putExtra("KEY_EH_ORDER", new EHOrder()));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(waiting, "010-62345678"), 8000));
        // the phone's contacts are slow to answer: the first save is still running at the second tap
        CountDownLatch contacts = new CountDownLatch(1);
        ThreadUtils.runOnAsyncHandler(() -> {
            try {
                contacts.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        int toasts = ShadowToast.shownToastCount();
        AppDriver.tap(waiting, R.id.btn_add_phone);
        AppDriver.tap(waiting, R.id.btn_add_phone);
        contacts.countDown();
        assertTrue(AppDriver.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 5000));
        AppDriver.idle(1000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void anotherPhoneNumberMustPassTheSmsCheckBeforeBooking() {
        AppDriver.newUser("13950000102");
        ApplyCallActivity apply = ConsultSteps.applyFor(900003, R.id.cb_tel);
        // the form's 联系客服 gives the service phone
        AppDriver.tap(apply, "联系客服");
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText())
                        .startsWith(apply.getString(R.string.dialog_service_title)), 5000));
        ShadowDialog.getLatestDialog().dismiss();
        // the label 手机号 stands right above the phone box, the description box says what it takes
        assertEquals(apply.findViewById(R.id.layout_tel_title).getBottom(), apply.findViewById(R.id.edit_phone).getTop());
        assertEquals("病情描述", String.valueOf(((TextView) apply.findViewById(R.id.edit_desc)).getHint()));
        assertEquals(View.GONE, apply.findViewById(R.id.sms_check_layout).getVisibility());
        AppDriver.type(apply, R.id.edit_phone, "13950000199");
        assertEquals(View.VISIBLE, apply.findViewById(R.id.sms_check_layout).getVisibility());
        AppDriver.type(apply, R.id.edit_desc, "孕期头痛");
        AppDriver.click(apply, R.id.btn_submit);
        AppDriver.idle(2000);
        assertEquals("手机未通过验证", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.Backend.records("tel_consults", "phone_number", "13950000199").isEmpty());
        // the code sent to that phone passes the check, and the booking goes on to payment
        AppDriver.click(apply, R.id.send_code_btn);
        assertTrue(AppDriver.idleUntil(() -> backend.Backend.smsCode("13950000199") != null, 5000));
        AppDriver.type(apply, R.id.edit_code, backend.Backend.smsCode("13950000199"));
        assertTrue(AppDriver.idleUntil(() -> "手机验证通过".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ConsultSteps.submit(apply, "孕期头痛");
    }

    @Test
    public void doctorBusyPushShowsTheNotice() {
        AppDriver.newUser("13950000103");
        ConsultSteps.startPushService();
        Activity screen = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class));
        AppDriver.idle(1000);
        assertTrue(backend.Backend.push("13950000103", 0x1c0, null));
        String notice = screen.getString(R.string.tel_overtime);
        assertTrue(AppDriver.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && notice.equals(String.valueOf(((TextView) d.findViewById(R.id.text_content)).getText()));
        }, 10000));
    }

    @Test
    public void aRatingWithoutStarsIsNotSent() {
        AppDriver.newUser("13950000104");
        TelConsult consult = new TelConsult();
        consult.setTelId(77L);
        consult.setStatus(900001);
        DoctorTelEvaluateActivity evaluate = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                DoctorTelEvaluateActivity.class).putExtra("consult", consult));
        // the labels and the comment box come with the first star
        assertFalse(evaluate.findViewById(R.id.et_evaluate).isShown());
        tap(evaluate.findViewById(R.id.evaluate_submit_btn));
        AppDriver.idle(1000);
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluate.findViewById(R.id.rating_bar)).setRating(2);
        AppDriver.type(evaluate, R.id.et_evaluate, "");
        tap(evaluate.findViewById(R.id.evaluate_submit_btn));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(evaluate.getString(R.string.label_evaluate_warning_content),
                ((TextView) warning.findViewById(R.id.tv_content)).getText().toString());
        // the warning stands on its white panel, and its 确定 closes it
        PhotosTest.assertWhitePanel(warning.findViewById(R.id.tv_content));
        tap(warning.findViewById(R.id.btn_confirm));
        assertFalse(warning.isShowing());
        assertTrue(backend.Backend.records("evaluations", "tel_id", 77L).isEmpty());
        // a comment of spaces alone gives no reason either: the warning comes back, nothing is sent
        AppDriver.idle(1000);
        AppDriver.type(evaluate, R.id.et_evaluate, "   ");
        tap(evaluate.findViewById(R.id.evaluate_submit_btn));
        AppDriver.idle(1000);
        assertTrue(warning.isShowing());
        assertTrue(backend.Backend.records("evaluations", "tel_id", 77L).isEmpty());
    }

    @Test
    public void aSentRatingStaysSentWhenTheScreenIsTurned() {
        AppDriver.newUser("13950000106");
        EHOrder order = ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_tel), "宝宝发烧两天")
                .getParcelableExtra("key_eh_order");
        TelConsult consult = new TelConsult();
        consult.setTelId(order.getOwnerId());
        consult.setStatus(900001);
        ActivityController<DoctorTelEvaluateActivity> screen = AppDriver.control(new Intent(RuntimeEnvironment.getApplication(),
                DoctorTelEvaluateActivity.class).putExtra("consult", consult));
        ((RatingBar) screen.get().findViewById(R.id.rating_bar)).setRating(5);
        AppDriver.type(screen.get(), R.id.et_evaluate, "讲得很耐心");
        tap(screen.get().findViewById(R.id.evaluate_submit_btn));
        assertTrue(AppDriver.idleUntil(() -> "提交评价成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // the screen is turned: the sent rating still reads as sent, with no 提交 to rate again
        DoctorTelEvaluateActivity turned = screen.recreate().get();
        assertFalse(turned.findViewById(R.id.evaluate_submit_btn).isShown());
        assertTrue(((RatingBar) turned.findViewById(R.id.rating_bar)).isIndicator());
        assertTrue(AppDriver.shows(turned, "讲得很耐心"));
    }

    @Test
    public void anOfferedTimeStaysBookedWhenOtherTimesIsClosedWithItsOk() {
        String phone = "13950000105";
        AppDriver.newUser(phone);
        com.pribelio.usereasyhin.entity.DoctorInfo doctor = new com.pribelio.usereasyhin.entity.DoctorInfo();
        doctor.setDoctorId("900001");
        doctor.setDocName("王晓兰");
        Activity booking = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AppointmentDetailActivity.class)
                .putExtra("key_doctor_info", doctor));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(booking, "今天") || AppDriver.shows(booking, "明天"), 8000));
        View page = booking.findViewById(R.id.other_time_btn);
        while (!(page instanceof android.widget.ScrollView)) {
            page = (View) page.getParent();
        }
        page.scrollTo(0, 10000);
        // the first offered time, then 其他时间 closed with 确定 and no other pick: that time is booked
        AppDriver.tap(booking, R.id.time_choose_left);
        AppDriver.tap(booking, "其他时间");
        View times = ((android.app.DialogFragment) booking.getFragmentManager().findFragmentByTag("bottomDialog")).getDialog().getWindow().getDecorView();
        tap(MessageConsultTest.find(times, 0, "确定"));
        AppDriver.tap(booking, R.id.submit_order_btn);
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog sms = ShadowDialog.getLatestDialog();
        ((TextView) sms.findViewById(R.id.edit_phone)).setText(phone);
        tap(sms.findViewById(R.id.submit_btn));
        assertTrue(AppDriver.idleUntil(() -> !backend.Backend.records("tel_consults", "phone_number", phone).isEmpty(), 8000));
        String start = String.valueOf(backend.Backend.records("tel_consults", "phone_number", phone).get(0).get("start_time"));
        assertFalse(start, start.startsWith("1970"));
    }
}
