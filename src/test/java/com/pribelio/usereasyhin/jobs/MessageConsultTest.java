package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AskQuestionActivity;
import com.pribelio.usereasyhin.activity.ChatFreeActivity;
import com.pribelio.usereasyhin.activity.ConsultActivity;
import com.pribelio.usereasyhin.activity.ConsultDescActivity;
import com.pribelio.usereasyhin.activity.DepartmentDoctorActivity;
import com.pribelio.usereasyhin.activity.DoctorEvaluateActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.MoreFreeDoctorActivity;
import com.pribelio.usereasyhin.activity.PayActivity;
import com.pribelio.usereasyhin.activity.PreNoticeActivity;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Message (text) consult with a doctor.
@RunWith(RobolectricTestRunner.class)
public class MessageConsultTest {

    static {
        backend.Backend.start();
    }

    private static NewMsgNotifyReceiverService service;
    private static int startId;
    private static long lastTap;

    @Test
    public void questionReachesDoctorAndReplyShowsInChat() {
        ConsultDescActivity chat = askDoctor("13940000001", "宝宝昨晚开始发热三十八度五，咳嗽有痰");
        assertTrue(AppDriver.shows(chat, "宝宝昨晚开始发热三十八度五"));
        // the sheet is in the stand-in's store: the doctor can answer it
        assertNotEquals(0, backend.Backend.doctorReply(sheetOf(chat), "多喝温水，体温超过三十九度再来复诊"));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "多喝温水"), 15000));
        // drawn again with the reply, the asker's row keeps the asker's picture, the reply the doctor's
        AppDriver.idle(500);
        assertEquals(centre(picture(chat, R.mipmap.ic_mom)), centre(headOf(chat, "Mum 0001")));
        assertEquals(centre(picture(chat, R.drawable.icon_doctor_default)), centre(headOf(chat, "王晓兰")));
        // a message's head, name and time stand over its words (the asker's name stood over the reply)
        assertTrue(LegacyScreensTest.above(find(chat.getWindow().getDecorView(), 0, "王晓兰"), find(chat.getWindow().getDecorView(), 0, "多喝温水，体温超过三十九度再来复诊")));
    }

    /** The picture beside the name in the chat's rows. */
    private static View headOf(Activity chat, String name) {
        return ((View) find(chat.getWindow().getDecorView(), 0, name).getParent()).findViewById(R.id.msg_head);
    }

    private static View picture(Activity activity, int resource) {
        android.widget.ImageView view = new android.widget.ImageView(activity);
        view.setImageResource(resource);
        view.layout(0, 0, 40, 40);
        return view;
    }

    /** The colour at the middle of the view as drawn. */
    private static int centre(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    @Test
    public void incompleteConsultFormIsRefused() {
        ConsultActivity consult = openConsult("13940000002");
        tap(consult, R.id.btn_not_been_hospital);
        turnPage(consult);
        AppDriver.type(consult, R.id.edit_symptoms, "热");
        AppDriver.type(consult, R.id.edit_description, "宝宝发热一天了");
        // each 提交 comes after the boxes it sends
        assertTrue(below(consult, R.id.btn_submit, R.id.edit_description));
        AppDriver.tap(consult, R.id.btn_submit);
        assertEquals("症状的描述不能少于2个字", ShadowToast.getTextOfLatestToast());
        AppDriver.type(consult, R.id.edit_symptoms, "发热");
        AppDriver.tap(consult, R.id.btn_submit);
        assertEquals("症状的详细描述不能少于10个字", ShadowToast.getTextOfLatestToast());
        AppDriver.type(consult, R.id.edit_description, "宝宝发热一天了，最高三十九度");
        AppDriver.tap(consult, R.id.btn_submit);
        turnPage(consult);
        AppDriver.tap(consult, R.id.submit_btn);
        assertEquals("请选择需要医生帮助的问题", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) consult.findViewById(R.id.ques_type_list)).scrollToPosition(4);
        AppDriver.idle(200);
        tapText(consult, "其他");
        // the picked help reads with its tick on its own line, no blank band under each word
        View other = find(consult.getWindow().getDecorView(), 0, "其他");
        View tick = ((View) other.getParent()).findViewById(R.id.selected_img);
        assertTrue(tick.isShown() && tick.getTop() < other.getBottom() && other.getTop() < tick.getBottom());
        assertTrue(below(consult, R.id.submit_btn, R.id.edit));
        AppDriver.type(consult, R.id.edit, "用药");
        AppDriver.tap(consult, R.id.submit_btn);
        assertEquals("亲爱妈咪请填写您想要获得的帮助（5-50字）", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
        assertTrue(backend.Backend.records("orders", "_owner", backend.Backend.account("13940000002").get("client_id")).isEmpty());
    }

    @Test
    public void followUpQuestionUsesAnAskAndWaitsForTheDoctor() {
        ConsultDescActivity chat = askDoctor("13940000003", "宝宝起了红疹子，不痒，没有发热");
        long sheet = sheetOf(chat);
        // before the doctor's first reply no follow-up question can be asked
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "医生回复后可追问（您剩余3次追问）"), 10000));
        // questions go through 追问 alone: no typing bar stands under it (its words went uncounted)
        assertFalse(chat.findViewById(R.id.chat_edit_text).isShown());
        backend.Backend.doctorReply(sheet, "可能是幼儿急疹，拍张照片给我看看");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "去追问（您剩余3次追问）"), 15000));
        tap(chat, R.id.btn_ask_question);
        Activity ask = AppDriver.follow(AskQuestionActivity.class, 5000);
        assertEquals("追问", String.valueOf(((TextView) ask.findViewById(R.id.edit_text_content)).getHint()));
        assertFalse(ask.findViewById(R.id.submit_btn).isEnabled());
        // a long question leaves 提交 on the screen (the growing box pushed it off)
        AppDriver.type(ask, R.id.edit_text_content, "疹子主要在肚子和后背上" + String.join("", java.util.Collections.nCopies(30, "，摸起来有点粗糙")));
        AppDriver.tap(ask, R.id.submit_btn);
        assertTrue(AppDriver.idleUntil(ask::isFinishing, 10000));
        assertTrue(backend.Backend.records("sheet_messages", "sheet_id", sheet).stream()
                .anyMatch(m -> String.valueOf(m.get("msg_content")).contains("疹子主要在肚子和后背上")));
        runServices();
        chat.onResume();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "医生回复后可追问（您剩余2次追问）"), 10000));
        backend.Backend.doctorReply(sheet, "再观察两天");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "去追问（您剩余2次追问）"), 15000));
        // the last two questions used, the doctor's answers offer to go on or give up, on a white panel
        for (int left = 1; left >= 0; left--) {
            tap(chat, R.id.btn_ask_question);
            Activity more = AppDriver.follow(AskQuestionActivity.class, 5000);
            AppDriver.type(more, R.id.edit_text_content, "疹子今天又多了一些，还是不痒");
            tap(more, R.id.submit_btn);
            assertTrue(AppDriver.idleUntil(more::isFinishing, 10000));
            runServices();
            chat.onResume();
            backend.Backend.doctorReply(sheet, "继续观察");
            String offer = "去追问（您剩余" + left + "次追问）";
            assertTrue(left == 0 || AppDriver.idleUntil(() -> AppDriver.shows(chat, offer), 15000));
        }
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.pribelio.usereasyhin.ui.dialog.CloseConsultDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        View panel = (View) ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).getParent();
        assertTrue(panel.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) panel.getBackground()).getColor() == android.graphics.Color.WHITE);
        // 继续追问 takes the doctor's three more questions (the sheet was closed, the chat left with no button)
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "去追问（您剩余3次追问）"), 10000));
    }

    @Test
    public void replyWhileAwayIsNotifiedAndTheNoticeOpensTheChat() {
        ConsultDescActivity chat = askDoctor("13940000004", "宝宝晚上睡觉总是出汗");
        ActivityManager activities = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        backend.Backend.doctorReply(sheetOf(chat), "出汗多数是正常的，注意别穿太多");
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(notices).size() > 0, 15000));
        // the user taps the notice once the app holds the reply (the chat behind shows it)
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "注意别穿太多"), 15000));
        Intent open = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertEquals(ChatFreeActivity.class.getName(), target.activityInfo.name);
        Activity opened = AppDriver.start(new Intent(open).setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name));
        assertTrue("opened: " + AppDriver.texts(opened) + (opened.isFinishing() ? " (finishing)" : ""),
                AppDriver.idleUntil(() -> AppDriver.shows(opened, "注意别穿太多"), 15000));
    }

    @Test
    public void theNoticeTappedAgainOnTheChatItOpenedShowsTheConsultOnce() {
        ConsultDescActivity chat = askDoctor("13940000461", "宝宝耳朵后面起了红疹");
        ActivityManager activities = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        backend.Backend.doctorReply(sheetOf(chat), "先观察两天，别让宝宝抓破");
        assertTrue(AppDriver.idleUntil(() -> shadowOf(notices).size() > 0 && AppDriver.shows(chat, "别让宝宝抓破"), 15000));
        Intent open = shadowOf(shadowOf(notices).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ActivityController<ChatFreeActivity> opened = AppDriver.control(new Intent(open)
                .setClassName(RuntimeEnvironment.getApplication(), ChatFreeActivity.class.getName()));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(opened.get(), "别让宝宝抓破"), 15000));
        android.widget.ListView list = ((com.pribelio.usereasyhin.view.PullToRefreshListView)
                opened.get().findViewById(R.id.chat_page_listview)).getListView();
        int headers = list.getHeaderViewsCount();
        int footers = list.getFooterViewsCount();
        // the chat's notice is tapped again while the chat it opened is in the app's task
        opened.newIntent(new Intent(open).setClassName(RuntimeEnvironment.getApplication(), ChatFreeActivity.class.getName()));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(opened.get(), "别让宝宝抓破"), 15000));
        android.widget.ListView shown = ((com.pribelio.usereasyhin.view.PullToRefreshListView)
                opened.get().findViewById(R.id.chat_page_listview)).getListView();
        assertEquals(headers, shown.getHeaderViewsCount());
        assertEquals(footers, shown.getFooterViewsCount());
    }

    @Test
    public void endingTheConsultLeadsToRatingTheDoctor() {
        ConsultDescActivity chat = askDoctor("13940000005", "宝宝鼻塞流清鼻涕两天了");
        tap(chat, R.id.title_right_iv);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.layout_close_consult));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative));
        Activity rating = AppDriver.follow(DoctorEvaluateActivity.class, 10000);
        assertEquals(sheetOf(chat), ((Consult) rating.getIntent().getParcelableExtra("consult")).getConsultId());
        // rated, the consult is over: the chat offers a new question, no follow-up
        AppDriver.idle(1000);
        ((android.widget.RatingBar) rating.findViewById(R.id.rating_bar)).setRating(5);
        AppDriver.idle(800);
        assertEquals("评语", String.valueOf(((TextView) rating.findViewById(R.id.et_evaluate)).getHint()));
        AppDriver.type(rating, R.id.et_evaluate, "医生回复很及时，谢谢");
        AppDriver.idle(500);
        // the user scrolls down to 提交评价
        android.widget.ScrollView page = rating.findViewById(R.id.scrollview);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        AppDriver.idle(500);
        AppDriver.tap(rating, R.id.evaluate_submit_btn);
        assertTrue(AppDriver.idleUntil(() -> "提交评价成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        rating.finish();
        chat.onResume();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "再次提问") && !AppDriver.shows(chat, "追问"), 10000));
        // the finished consult stands in the history (its list threw) and a finger on it opens it again
        com.pribelio.common.utils.NoDoubleClickUtlis.initLastClickTime();
        Activity records = ConsultHistoryTest.openRecords();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "宝宝鼻塞流清鼻涕两天了"), 5000));
        AppDriver.tap(records, "宝宝鼻塞流清鼻涕两天了");
        Activity again = AppDriver.follow(ConsultDescActivity.class, 5000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(again, "再次提问") && !again.findViewById(R.id.chat_edit_text).isShown(), 10000));
        ConsultHistoryTest.closeRecords();
    }

    @Test
    public void leavingTheChatWhileTheConsultEndsKeepsTheAppRunning() {
        ConsultDescActivity chat = askDoctor("13940000007", "宝宝咳嗽三天了，晚上咳得更厉害");
        tap(chat, R.id.title_right_iv);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.layout_close_consult));
        AppDriver.idle(1000);
        // the end confirmed, the user goes back to the home page before the server's answer comes
        // (the answer reached the closed chat)
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        chat.onBackPressed();
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        AppDriver.idle(2000);
        assertTrue(chat.isDestroyed());
    }

    @Test
    public void aFreePlaceOfTheDoctorMakesTheConsultFree() {
        AppDriver.newUser("13940000006");
        runServices();
        View row = freeDoctorRow("李明");
        Activity free = (Activity) row.getContext();
        int before = freePlaces(row);
        assertTrue(before > 0);
        assertTrue(DoctorsTest.beside(row.findViewById(R.id.img_avatar), row.findViewById(R.id.text_name)) && row.getHeight() < 150);
        // the user scrolls the doctor's row up and puts a finger on its 咨询
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.setSelection(position);
        AppDriver.idle(500);
        View ask = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.ask_btn);
        int[] at = new int[2];
        ask.getLocationInWindow(at);
        AppDriver.touch(free, at[0] + ask.getWidth() / 2f, at[1] + ask.getHeight() / 2f);
        tap(AppDriver.follow(PreNoticeActivity.class, 5000), R.id.btn_confirm);
        submitForm(AppDriver.follow(ConsultActivity.class, 5000), "宝宝拉肚子两天，一天五六次");
        // the consult is sent in the background, and its answer starts the message service
        Intent[] chat = new Intent[1];
        AppDriver.idleUntil(() -> { runServices(); return (chat[0] = AppDriver.nextStarted()) != null; }, 10000);
        assertEquals(ConsultDescActivity.class.getName(), chat[0].getComponent().getClassName());
        // the free consult took one of the doctor's free places
        assertEquals(before - 1, freePlaces(freeDoctorRow("李明")));
    }

    /** The doctor's row on the list of free doctors, opened anew. */
    private static View freeDoctorRow(String doctor) {
        Activity free = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MoreFreeDoctorActivity.class));
        AppDriver.idleUntil(() -> AppDriver.shows(free, doctor), 10000);
        View row = find(free.getWindow().getDecorView(), 0, doctor);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The count of the row's 免费名额剩余. */
    private static int freePlaces(View row) {
        return Integer.parseInt(((TextView) find(row, R.id.residue_order, null)).getText().toString().replaceAll("\\D", ""));
    }

    // ---- helpers (also used by the other consult jobs' tests) ----

    /** Signs up, then opens the consult steps with the first paediatric doctor. */
    static ConsultActivity openConsult(String phone) {
        AppDriver.newUser(phone);
        runServices();
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("key_tab", 2));
        AppDriver.idle(1000);
        tap(home, R.id.rb_message);
        AppDriver.idle(1000);
        tap(home, R.id.doctor_frame);
        Activity doctors = AppDriver.follow(DepartmentDoctorActivity.class, 5000);
        AppDriver.idle(1000);
        drain();
        tap(doctors, R.id.consult_state_layout);
        Activity notice = AppDriver.follow(PreNoticeActivity.class, 5000);
        tap(notice, R.id.btn_confirm);
        ConsultActivity consult = AppDriver.follow(ConsultActivity.class, 5000);
        AppDriver.idle(1000);
        return consult;
    }

    /** Signs up, then asks the first paediatric doctor through the consult steps and pays. */
    static ConsultDescActivity askDoctor(String phone, String question) {
        ConsultActivity consult = openConsult(phone);
        submitForm(consult, question);
        Intent payIntent = next(PayActivity.class);
        ActivityController<PayActivity> payScreen = Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        PayActivity pay = payScreen.get();
        AppDriver.idle(1000);
        tap(pay, R.id.layout_ali_pay);
        PayTask.setAnswerForTest("9000");
        tap(pay, R.id.btn_submit);
        AppDriver.idle(1000);
        // the provider's notice reaches the server while the user is in the pay app
        backend.Backend.setOrderPaid(((EHOrder) payIntent.getParcelableExtra("key_eh_order")).getOrderNumber());
        payScreen.pause().stop().restart().start().resume();
        if (!AppDriver.idleUntil(pay::isFinishing, 10000)) {
            throw new AssertionError("payment did not end: " + ShadowToast.getTextOfLatestToast());
        }
        shadowOf(consult).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        AppDriver.idle(1000);
        runServices();
        ConsultDescActivity chat = AppDriver.follow(ConsultDescActivity.class, 15000);
        AppDriver.idle(500);
        return chat;
    }

    /** Fills in the consult steps with this question and submits them. */
    private static void submitForm(ConsultActivity consult, String question) {
        tap(consult, R.id.btn_not_been_hospital);
        turnPage(consult);
        AppDriver.type(consult, R.id.edit_symptoms, "发热咳嗽");
        AppDriver.type(consult, R.id.edit_description, question);
        AppDriver.tap(consult, R.id.btn_submit);
        AppDriver.idle(1000);
        turnPage(consult);
        tapText(consult, "病情咨询");
        AppDriver.tap(consult, R.id.submit_btn);
    }

    /** Draws the screen a while: the steps' pager scrolls to the next step as the screen is drawn. */
    private static void turnPage(Activity consult) {
        View root = consult.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            AppDriver.idle(50);
            root.draw(screen);
        }
    }

    /** The view's top is at or below the other's bottom on the screen. */
    private static boolean below(Activity activity, int id, int other) {
        View above = activity.findViewById(other);
        int[] at = new int[2], of = new int[2];
        activity.findViewById(id).getLocationInWindow(at);
        above.getLocationInWindow(of);
        return at[1] >= of[1] + above.getHeight();
    }

    static long sheetOf(Activity chat) {
        return ((Consult) chat.getIntent().getParcelableExtra("Consult")).getConsultId();
    }

    /**
     * Runs the long-connection service the app asked for (Robolectric runs no service by itself):
     * one service instance, each recorded start command in turn.
     */
    static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!intent.getComponent().getClassName().equals(NewMsgNotifyReceiverService.class.getName())) {
                continue;
            }
            if (service != null && service.getApplication() != RuntimeEnvironment.getApplication()) {
                // an earlier test's service: its app is gone
                service.onDestroy();
                service = null;
            }
            if (service == null) {
                service = Robolectric.buildService(NewMsgNotifyReceiverService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The next started activity, which must be of this class. */
    static Intent next(Class<? extends Activity> expected) {
        final Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = AppDriver.nextStarted()) != null, 10000);
        if (next[0] == null || !next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next[0]
                    + " toast " + ShadowToast.getTextOfLatestToast());
        }
        return next[0];
    }

    /** Forgets the activities started so far (screens of sign-up and home the tests don't follow). */
    static void drain() {
        while (AppDriver.nextStarted() != null) {
        }
    }

    /** Taps the first visible view with this id; taps are a second apart (the app ignores quicker ones). */
    static void tap(Activity activity, int id) {
        View view = find(activity.getWindow().getDecorView(), id, null);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " in " + AppDriver.texts(activity));
        }
        click(view);
    }

    /** Taps the visible text (or the row holding it). */
    static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), 0, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + AppDriver.texts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                click(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                AppDriver.idle(100);
                return;
            }
            view = (View) view.getParent();
        }
        click(view);
    }

    static void click(View view) {
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        AppDriver.idle(1000);
        lastTap = System.currentTimeMillis();
        try {
            // the app's clock starts again with each test, its time of the last tap does not
            Field last = UiUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            if (last.getLong(null) > SystemClock.elapsedRealtime()) {
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        AppDriver.idle(100);
    }

    /** The first visible view with this id, or (text not null) showing this text. */
    static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text == null ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
