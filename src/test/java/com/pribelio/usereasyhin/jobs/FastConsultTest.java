package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.jobs.ConsultSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ApplyCallActivity;
import com.pribelio.usereasyhin.activity.DepartmentDoctorActivity;
import com.pribelio.usereasyhin.activity.EmergencyChatActivity;
import com.pribelio.usereasyhin.activity.EmergencyEvaluateActivity;
import com.pribelio.usereasyhin.activity.EmergencyEvaluateDetailActivity;
import com.pribelio.usereasyhin.activity.EmergencyDoctorListActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.InquiryEntryActivity;
import com.pribelio.usereasyhin.activity.PayActivity;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.view.ConsultView;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.pribelio.usereasyhin.view.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Fast paid consult (picture-text chat).
@RunWith(RobolectricTestRunner.class)
public class FastConsultTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void paidFastConsultOpensTheChatWhereTheDoctorAnswersAndIsRated() {
        AppDriver.newUser("13950000001");
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        assertTrue(AppDriver.idleUntil(() -> home.findViewById(R.id.list_view) != null
                && ((ListView) home.findViewById(R.id.list_view)).getChildCount() > 0, 8000));
        tap(((ListView) home.findViewById(R.id.list_view)).getChildAt(0));
        DepartmentDoctorActivity doctors = AppDriver.follow(DepartmentDoctorActivity.class, 5000);
        ListView doctorList = ((PullToRefreshListView) doctors.findViewById(R.id.list_view)).getListView();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(doctors, "王晓兰"), 8000));
        // the doctor's row: avatar at the left of the name; the quick channels beside the rating, with 在线
        View row = doctorList.getChildAt(0);
        assertTrue(DoctorsTest.beside(row.findViewById(R.id.img_avatar), row.findViewById(R.id.text_name)) && row.getHeight() < 150);
        assertTrue(DoctorsTest.beside(row.findViewById(R.id.text_good_rate), row.findViewById(R.id.quick_state_layout)));
        assertEquals("在线", ((TextView) row.findViewById(R.id.text_online_status)).getText().toString());
        tap(doctorList.getChildAt(0).findViewById(R.id.consult_state_layout));
        Activity select = AppDriver.follow(com.pribelio.usereasyhin.activity.SelectConsultTypeActivity.class, 5000);
        assertFalse(select.findViewById(R.id.btn_confirm).isEnabled());
        AppDriver.idleUntil(() -> select.findViewById(R.id.cb_image_text).getVisibility() == View.VISIBLE, 5000);
        AppDriver.click(select, R.id.cb_image_text);
        // the picked channel shows its tick
        android.widget.CheckedTextView picked = select.findViewById(R.id.cb_image_text);
        assertTrue(picked.isChecked() && picked.getCheckMarkDrawable() != null);
        AppDriver.click(select, R.id.btn_confirm);
        ApplyCallActivity apply = AppDriver.follow(ApplyCallActivity.class, 5000);
        // the picture-text order says nothing of a phone consult once the doctor is in
        assertTrue(AppDriver.idleUntil(() -> !AppDriver.shows(apply, "电话咨询"), 5000));
        Intent payScreen = ConsultSteps.submit(apply, "宝宝发烧两天了");
        PayActivity pay = AppDriver.start(payScreen);
        ConsultSteps.payByWeChat(pay, payScreen);

        EmergencyChatActivity chat = AppDriver.follow(EmergencyChatActivity.class, 8000);
        long conversationId = ((Conversation) chat.getIntent().getParcelableExtra("conversation")).getConsultId();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "宝宝发烧两天了"), 5000));
        // the open chat turns to the running consult by itself: its input bar shows, 等待医生接诊 goes
        assertTrue(AppDriver.idleUntil(() -> ((View) chat.findViewById(R.id.chat_edit_text).getParent()).isShown()
                && !chat.findViewById(R.id.text_waiting).isShown(), 8000));
        // (the push service, which also redraws the chat on the doctor's take, starts only now)
        ConsultSteps.startPushService();
        // before a reply the home consult button shows the consult going on, not a reply count
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        ConsultView button = again.findViewById(R.id.view_consult);
        assertTrue(AppDriver.idleUntil(() -> button.getState() == 2 || button.getState() == 3, 5000));
        assertEquals(2, button.getState());
        backend.Backend.doctorMessage(conversationId, "多喝水，每4小时量一次体温");
        assertTrue("the doctor's message comes on screen",
                AppDriver.idleUntil(() -> AppDriver.shows(chat, "每4小时量一次体温"), 10000));

        // the patient ends the consult from the chat's menu and rates the doctor
        AppDriver.click(chat, R.id.title_right_iv);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // its items are full-width finger-sized rows, 取消 the last (they stood as bare words under 取消)
        View close = menu.findViewById(R.id.layout_close_consult);
        assertTrue(close.getHeight() >= 48 && close.getWidth() == menu.getWidth()
                && LegacyScreensTest.above(menu.findViewById(R.id.layout_thank), menu.findViewById(R.id.btn_cancel)));
        tap(close);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative));
        EmergencyEvaluateActivity evaluate = AppDriver.follow(EmergencyEvaluateActivity.class, 8000);
        // 提交 is off on the empty form: a finger on it does nothing (it threw before any star)
        assertFalse(evaluate.findViewById(R.id.btn_submit).isEnabled());
        // the comment box comes once all three bars are rated, 满分 5分 stands in its place
        assertTrue(!evaluate.findViewById(R.id.et_evaluate).isShown() && evaluate.findViewById(R.id.full_score).isShown());
        AppDriver.tap(evaluate, R.id.btn_submit);
        assertFalse(evaluate.isFinishing());
        ((RatingBar) evaluate.findViewById(R.id.rb_reply_speed)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rb_medical_level)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rb_service_attitude)).setRating(4);
        // each bar's word (非常满意…) shows under its own bar
        AppDriver.idle(500);
        assertTrue(evaluate.findViewById(R.id.text_reply_speed_tips).getTop() >= evaluate.findViewById(R.id.rb_reply_speed).getBottom()
                && evaluate.findViewById(R.id.text_reply_speed_tips).getBottom() <= evaluate.findViewById(R.id.rb_medical_level).getTop());
        // each bar is named above it, under the word of the bar before (the three stood nameless)
        View level = MessageConsultTest.find(evaluate.getWindow().getDecorView(), 0, "医疗水平");
        assertTrue(LegacyScreensTest.above(evaluate.findViewById(R.id.text_reply_speed_tips), level)
                && LegacyScreensTest.above(level, evaluate.findViewById(R.id.rb_medical_level)));
        AppDriver.type(evaluate, R.id.et_evaluate, "医生很耐心");
        tap(evaluate.findViewById(R.id.btn_submit));
        Activity detail = AppDriver.follow(EmergencyEvaluateDetailActivity.class, 8000);
        assertTrue(AppDriver.shows(detail, "医生很耐心"));
        // the comment and the tip follow the ratings, as on the rating screen (they stood above the doctor)
        assertTrue(detail.findViewById(R.id.text_evaluate_comment).getTop() >= detail.findViewById(R.id.text_service_attitude_tips).getBottom());
        assertTrue(LegacyScreensTest.above(MessageConsultTest.find(detail.getWindow().getDecorView(), 0, "服务态度"), detail.findViewById(R.id.rb_service_attitude)));
        // the hospital stands with the doctor's name and department
        assertEquals(detail.findViewById(R.id.text_doctor_department).getBottom(), detail.findViewById(R.id.text_doctor_address).getTop());
        // the rating's last word is reached by scrolling the page, not cut at the window's foot
        View last = detail.findViewById(R.id.text_service_attitude_tips);
        ((android.widget.ScrollView) last.getParent().getParent()).scrollTo(0, 10000);
        AppDriver.idle(300);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        assertTrue(at[1] + last.getHeight() <= detail.getWindow().getDecorView().getHeight());
        List<Map<String, Object>> stored = backend.Backend.records("evaluations", "conversation_id", conversationId);
        assertEquals(1, stored.size());
        assertEquals("医生很耐心", stored.get(0).get("comment"));
        assertEquals(4, stored.get(0).get("service_attitude"));
        // the ended chat shows 再次提问 | 打赏医生 (they start hidden while the consult waits or goes on)
        assertTrue(chat.findViewById(R.id.layout_over).isShown());
        // 再次咨询 in the ended chat opens the profile of the doctor who answered
        AppDriver.click(chat, R.id.btn_again_ask);
        assertEquals(900001, AppDriver.nextStarted().getIntExtra("doctor_uin", 0));
        // the consult history's instant tab names the doctor, beside the consult's last message
        Activity records = ConsultHistoryTest.openRecords();
        ((android.support.v4.view.ViewPager) records.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "王晓兰"), 5000));
        assertTrue(AppDriver.shows(records, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
        ConsultHistoryTest.closeRecords();
    }

    @Test
    public void aPhoneChoiceTakenBeforeTheDoctorCameGoesWhenPictureTextIsPicked() {
        AppDriver.newUser("13950005020");
        org.robolectric.android.controller.ActivityController<com.pribelio.usereasyhin.activity.SelectConsultTypeActivity> screen =
                org.robolectric.Robolectric.buildActivity(com.pribelio.usereasyhin.activity.SelectConsultTypeActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.SelectConsultTypeActivity.class)
                                .putExtra("doctor", 900002)).create();
        // the phone icon, tapped before the doctor's channels have come
        BabyClinicSteps.forgetEarlierTaps();
        screen.get().findViewById(R.id.quick_tel).performClick();
        Activity select = screen.start().postCreate(null).resume().visible().get();
        // this doctor takes no phone consults: the phone box is hidden, and the user picks picture-text
        assertTrue(AppDriver.idleUntil(() -> select.findViewById(R.id.cb_image_text).getVisibility() == View.VISIBLE
                && select.findViewById(R.id.cb_tel).getVisibility() != View.VISIBLE, 5000));
        AppDriver.click(select, R.id.cb_image_text);
        AppDriver.click(select, R.id.btn_confirm);
        ApplyCallActivity apply = AppDriver.follow(ApplyCallActivity.class, 5000);
        assertEquals(1, apply.getIntent().getIntExtra("key_consult_type", 0));
    }

    @Test
    public void askOnTheEmergencyListOpensTheChatThatPaysItsOrder() {
        AppDriver.newUser("13950000006");
        ConsultSteps.startPushService();
        Activity entry = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), InquiryEntryActivity.class));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(entry, "急 诊"), 5000));
        AppDriver.tap(entry, R.id.layout_emergency);
        Activity doctors = AppDriver.follow(EmergencyDoctorListActivity.class, 8000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(doctors, "李明"), 8000));
        View name = MessageConsultTest.find(doctors.getWindow().getDecorView(), 0, "李明");
        while (((View) name.getParent()).findViewById(R.id.text_ask) == null) {
            name = (View) name.getParent();
        }
        tap(((View) name.getParent()).findViewById(R.id.text_ask));
        AppDriver.follow(EmergencyChatActivity.class, 8000);
        // the chat reads the unpaid order and hands it to the pay screen (it closed at once without it)
        PayActivity pay = AppDriver.follow(PayActivity.class, 8000);
        Intent payScreen = pay.getIntent();
        assertFalse(pay.isFinishing());
        assertTrue(AppDriver.shows(pay, "29"));
        ConsultSteps.payByWeChat(pay, payScreen);
        // paid, the chat opens again on the running consult
        EmergencyChatActivity paid = AppDriver.follow(EmergencyChatActivity.class, 8000);
        assertTrue(AppDriver.idleUntil(() -> paid.findViewById(R.id.chat_edit_text).isShown(), 8000));
    }

    @Test
    public void refusedPaymentLeavesTheConsultUnopenedAndUnpaid() {
        AppDriver.newUser("13950000002");
        Intent payScreen = ConsultSteps.submit(ConsultSteps.applyFor(900002, R.id.cb_image_text), "咳嗽");
        PayActivity pay = AppDriver.start(payScreen);
        ConsultSteps.payByAlipayRefused(pay);
        assertNull(AppDriver.nextStarted());
        assertFalse(pay.isFinishing());
        assertNotEquals(3, backend.Backend.records("orders", "order_number", ConsultSteps.orderNumber(payScreen)).get(0).get("status"));
    }

    @Test
    public void abandoningThePaymentClosesTheConsult() throws Exception {
        AppDriver.newUser("13950000003");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stool.jpg");
        Files.write(picture.toPath(), PhotosTest.jpeg(Color.YELLOW));
        PhotosTest.gallery(Collections.singletonList(picture.getAbsolutePath()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ApplyCallActivity apply = ConsultSteps.applyFor(900002, R.id.cb_image_text);
        tap(((GridView) apply.findViewById(R.id.question_photo_gv)).getChildAt(0).findViewById(R.id.multipleItme_iv));
        // 拍照, 相册 and 取消 stand on a white panel at the foot, not straight on the dimmed form
        View choices = (View) ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_photo_tv).getParent();
        assertTrue(choices.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) choices.getBackground()).getColor() == Color.WHITE);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_photo_tv));
        Intent pick = PhotosTest.startedForResult(apply, MultiImageSelectorActivity.class.getName());
        // delivered to the selector, the list is a copy of the form's, not the form's own list
        pick.putStringArrayListExtra("default_list", new ArrayList<>(pick.getStringArrayListExtra("default_list")));
        MultiImageSelectorActivity picker = AppDriver.start(pick);
        GridView grid = picker.findViewById(R.id.grid);
        AppDriver.idleUntil(() -> grid.getCount() == 1, 5000);
        grid.performItemClick(null, 0, 0);
        AppDriver.click(picker, R.id.title_right_btn);
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent payScreen = ConsultSteps.submit(apply, "腹泻");
        PayActivity pay = AppDriver.start(payScreen);
        pay.onBackPressed();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative));
        assertTrue(pay.isFinishing());
        String orderNumber = ConsultSteps.orderNumber(payScreen);
        assertTrue(AppDriver.idleUntil(() -> Integer.valueOf(4).equals(
                backend.Backend.records("conversations", "order_number", orderNumber).get(0).get("status")), 5000));
    }

    @Test
    public void picturesSwappedAfterAFailedUploadAreAllSentWithTheConsult() throws Exception {
        AppDriver.newUser("13950000461");
        File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rash1.jpg");
        File third = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rash3.jpg");
        Files.write(first.toPath(), PhotosTest.jpeg(Color.RED));
        Files.write(third.toPath(), PhotosTest.jpeg(Color.MAGENTA));
        String gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rash2.jpg").getAbsolutePath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ApplyCallActivity apply = ConsultSteps.applyFor(900002, R.id.cb_image_text);
        tap(((GridView) apply.findViewById(R.id.question_photo_gv)).getChildAt(0).findViewById(R.id.multipleItme_iv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_photo_tv));
        Intent pick = PhotosTest.startedForResult(apply, MultiImageSelectorActivity.class.getName());
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(List.of(first.getAbsolutePath(), gone))));
        // the second picture is no longer on the device: its upload fails, the first one's goes up
        AppDriver.type(apply, R.id.edit_desc, "耳后红疹");
        AppDriver.click(apply, R.id.btn_submit);
        assertTrue(AppDriver.idleUntil(() -> "图片上传失败!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 8000));
        AppDriver.idle(2000);
        // the user picks another picture in its place and submits again: both pictures go with the consult
        tap(((GridView) apply.findViewById(R.id.question_photo_gv)).getChildAt(2).findViewById(R.id.multipleItme_iv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_photo_tv));
        pick = PhotosTest.startedForResult(apply, MultiImageSelectorActivity.class.getName());
        shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(List.of(first.getAbsolutePath(), third.getAbsolutePath()))));
        Intent payScreen = ConsultSteps.submit(apply, "耳后红疹");
        String pictures = (String) backend.Backend.records("conversations", "order_number", ConsultSteps.orderNumber(payScreen))
                .get(0).get("disease_pic_list");
        assertEquals(2, new org.json.JSONArray(pictures).length());
    }

    @Test
    public void aPictureThatCannotGoUpShowsAsFailedInTheChat() {
        AppDriver.newUser("13950000462");
        Intent payScreen = ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_image_text), "手上起疹子");
        ConsultSteps.payByWeChat(AppDriver.start(payScreen), payScreen);
        EmergencyChatActivity chat = AppDriver.follow(EmergencyChatActivity.class, 8000);
        assertTrue(AppDriver.idleUntil(() -> chat.findViewById(R.id.chat_edit_text).isShown(), 8000));
        // the camera answered without leaving its picture: the photo helper hands the chat a file
        // that is not there (a device's decode of it gives null; Robolectric's throws)
        chat.onResult(new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.jpg"), 0);
        // its row offers to send it again (it spun as sending for ever)
        assertTrue(AppDriver.idleUntil(() -> chat.findViewById(R.id.img_reload) != null && chat.findViewById(R.id.img_reload).isShown(), 10000));
    }

    @Test
    public void refundOfAPaidConsultIsPushedAndShown() {
        AppDriver.newUser("13950000004");
        ConsultSteps.startPushService();
        Intent payScreen = ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_image_text), "湿疹");
        ConsultSteps.payByWeChat(AppDriver.start(payScreen), payScreen);
        EmergencyChatActivity chat = AppDriver.follow(EmergencyChatActivity.class, 8000);
        AppDriver.idle(2000);
        assertTrue(backend.Backend.refund(ConsultSteps.orderNumber(payScreen)));
        String refunded = chat.getString(R.string.refund_success);
        assertTrue(AppDriver.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && String.valueOf(((android.widget.TextView) d.findViewById(R.id.text_content)).getText()).equals(refunded);
        }, 10000));
        // reopened from the history, the refunded consult is over: no countdown, no box to write to the doctor
        Activity records = ConsultHistoryTest.openRecords();
        AppDriver.tap(records, "即时");
        MessageConsultTest.tapText(records, "湿疹");
        EmergencyChatActivity again = AppDriver.follow(EmergencyChatActivity.class, 5000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(again, "感谢医生"), 5000));
        assertFalse(again.findViewById(R.id.progress_countdown).isShown() || again.findViewById(R.id.chat_edit_text).isShown());
        ConsultHistoryTest.closeRecords();
    }

    @Test
    public void aLowRatingNeedsALabelOrAComment() {
        AppDriver.newUser("13950000005");
        Conversation conversation = new Conversation();
        conversation.setConsultId(1L);
        EmergencyEvaluateActivity evaluate = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                EmergencyEvaluateActivity.class).putExtra("conversation", conversation));
        ((RatingBar) evaluate.findViewById(R.id.rb_reply_speed)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rb_medical_level)).setRating(2);
        ((RatingBar) evaluate.findViewById(R.id.rb_service_attitude)).setRating(5);
        assertFalse(evaluate.findViewById(R.id.btn_submit).isEnabled());
        AppDriver.type(evaluate, R.id.et_evaluate, "回复太慢");
        assertTrue(evaluate.findViewById(R.id.btn_submit).isEnabled());
        // such a rating's detail offers no tip (its 打赏医生 stood there and did nothing)
        com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage rated = new com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage();
        rated.replySpeedRating = new com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage.Rating();
        rated.medicalLevelRating = new com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage.Rating();
        rated.serviceAttitudeRating = new com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage.Rating();
        rated.replySpeedRating.star = rated.serviceAttitudeRating.star = 5;
        rated.medicalLevelRating.star = 2;
        rated.comment = "回复太慢";
        EmergencyEvaluateDetailActivity.startWithoutCoupon(evaluate, conversation, rated);
        Activity detail = AppDriver.follow(EmergencyEvaluateDetailActivity.class, 5000);
        assertTrue(AppDriver.shows(detail, "回复太慢") && !detail.findViewById(R.id.layout_reward).isShown());
    }
}
