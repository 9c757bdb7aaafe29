package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.jobs.ConsultHistoryTest.closeRecords;
import static com.pribelio.usereasyhin.jobs.ConsultHistoryTest.openRecords;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.next;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.runServices;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.tap;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.PlanChatActivity;
import com.pribelio.usereasyhin.activity.PlanConsultQuestionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Follow-up plan consult.
@RunWith(RobolectricTestRunner.class)
public class PlanConsultTest {

    static {
        backend.Backend.start();
    }

    @After
    public void leave() {
        closeRecords();
    }

    @Test
    public void replyToTheDoctorsFollowUpReachesHimAndHisAnswerShows() {
        PlanChatActivity chat = openFollowUp("13940000201", "宝宝退烧后精神怎么样？", false).get();
        assertTrue(AppDriver.shows(chat, "宝宝退烧后精神怎么样？"));
        // another doctor's follow-up joins the list; the reply below comes a second later
        Activity records = ConsultHistoryTest.records.get();
        assertNotEquals(0, backend.Backend.planReply("13940000201", 900002, "李医生的随访"));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "李医生的随访"), 15000));
        BabyClinicSteps.waitOutDoubleTapGuard();
        tap(chat, R.id.btn_ask);
        Intent question = next(PlanConsultQuestionActivity.class);
        Activity ask = AppDriver.start(question);
        assertFalse(ask.findViewById(R.id.submit_btn).isEnabled());
        // its box names what goes in it
        assertEquals("回复", String.valueOf(((android.widget.TextView) ask.findViewById(R.id.edit_text_content)).getHint()));
        // a long reply leaves 提交 on the screen (the growing box pushed it off)
        AppDriver.type(ask, R.id.edit_text_content, "已经退烧了，精神很好，还有点咳嗽" + String.join("", java.util.Collections.nCopies(30, "，晚上睡得也安稳")));
        AppDriver.tap(ask, R.id.submit_btn);
        assertTrue(ask.isFinishing());
        shadowOf(chat).receiveResult(question, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        AppDriver.idle(2000);
        assertTrue(backend.Backend.records("plan_messages", "doctor_id", 900001).stream()
                .anyMatch(m -> String.valueOf(m.get("msg_content")).contains("已经退烧了，精神很好，还有点咳嗽")));
        // a finger pulls the plan list down: both follow-ups stay, the first showing the reply
        pullDown(records, 200);
        assertTrue("plan list: " + AppDriver.texts(records),
                AppDriver.idleUntil(() -> AppDriver.shows(records, "李医生的随访") && AppDriver.shows(records, "已经退烧了"), 10000));
        assertNotEquals(0, backend.Backend.planReply("13940000201", 900001, "咳嗽可以多喝温水，观察三天"));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "咳嗽可以多喝温水，观察三天"), 15000));
        // the doctor's picture stands over his words, not under them over the next message
        AppDriver.idle(500);
        View answer = MessageConsultTest.find(chat.getWindow().getDecorView(), 0, "咳嗽可以多喝温水，观察三天");
        assertTrue(LegacyScreensTest.above(((View) answer.getParent()).findViewById(R.id.img_avatar), answer));
        assertTrue(AppDriver.shows(chat, "回复医生（您剩余4次回复次数）"));
    }

    @Test
    public void followUpIsMarkedUnreadUntilItsChatIsLeft() {
        // the user waits on the empty 随访 tab: the doctor's first follow-up shows there
        ActivityController<PlanChatActivity> chat = openFollowUp("13940000202", "宝宝这周大便还干吗？", true);
        // the doctor writes again; a finger pulls the chat down for older messages: there are none,
        // each message shows once
        assertNotEquals(0, backend.Backend.planReply("13940000202", 900001, "记得多喝水"));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat.get(), "记得多喝水"), 15000));
        pullDown(chat.get(), 100);
        assertEquals(1, AppDriver.texts(chat.get()).stream().filter("记得多喝水"::equals).count());
        chat.pause().stop().destroy();
        AppDriver.idle(500);
        assertEquals(View.GONE, unreadOf(ConsultHistoryTest.records.get(), "记得多喝水").getVisibility());
    }

    /** A finger's pull down from this height (the pager scrolls, and the list springs back, as the screen is drawn). */
    private static void pullDown(Activity screen, float y) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            if (i == 10) {
                BabyClinicSteps.drag(screen, 160, y, y + 250);
            }
            AppDriver.idle(50);
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The unread count of the plan record showing this text. */
    private static View unreadOf(Activity records, String text) {
        View row = MessageConsultTest.find(records.getWindow().getDecorView(), 0, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.text_unread_count);
    }

    /**
     * A new user whose doctor starts a follow-up (before the history opens, or while its plan tab
     * shows); the user opens it from the history's plan tab.
     */
    private static ActivityController<PlanChatActivity> openFollowUp(String phone, String doctorText, boolean tabFirst) {
        AppDriver.newUser(phone);
        runServices();
        Activity shown = tabFirst ? openRecords() : null;
        if (tabFirst) {
            tapText(shown, "随访");
        }
        assertNotEquals(0, backend.Backend.planReply(phone, 900001, doctorText));
        Activity records = tabFirst ? shown : openRecords();
        tapText(records, "随访");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, doctorText), 15000));
        // the badge comes once the message sync has stored the doctor's message (the list may come first)
        assertTrue(AppDriver.idleUntil(() -> unreadOf(records, doctorText).getVisibility() == View.VISIBLE, 10000));
        tapText(records, doctorText);
        ActivityController<PlanChatActivity> chat = Robolectric.buildActivity(PlanChatActivity.class,
                next(PlanChatActivity.class)).setup();
        AppDriver.idleUntil(() -> AppDriver.shows(chat.get(), doctorText), 5000);
        return chat;
    }
}
