/*
 * Checks, through the app's own screens, that a new system message marks the Me page's entry and
 * the Me tab until it is read, that the message list pages on without repeating a message, and
 * that an unread doctor reply shows on the Me page and on the launcher icon's badge until its
 * record is opened. Each test makes a user, has backend.Backend send a message or a reply, then
 * reopens the home page on its Me tab through meTab. After every test leave calls closeRecords,
 * shared with ConsultHistoryTest.
 */
package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.jobs.ConsultHistoryTest.closeRecords;
import static com.pribelio.usereasyhin.jobs.ConsultHistoryTest.openRecords;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.askDoctor;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.drain;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.next;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.runServices;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.sheetOf;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.tap;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ConsultDescActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.SystemMsgActivity;
import com.pribelio.usereasyhin.entity.SystemMsgEntity;
import com.pribelio.usereasyhin.manager.NotificationStatus;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.view.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// System messages and badges.
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    static {
        // Runs once, when the class loads, so the backend is up before any test makes a user.
        backend.Backend.start();
    }

    @After
    public void leave() {
        // JUnit runs an @After method even when the test failed, so the next test does not start
        // with records still open.
        closeRecords();
    }

    @Test
    public void newSystemMessageIsMarkedOnTheMeTabUntilRead() {
        AppDriver.newUser("13940000301");
        runServices();
        // This first read of the list happens before the message under test is sent, so the dot
        // checked below can only come from that later message.
        readSystemMessages(meTab());
        // no other reminder is left: the new coupon is seen and the mother's allergy history given
        NotificationStatus.clearNotification(RuntimeEnvironment.getApplication(), 2);
        UserManager.getPersonalInfo().setAllergyState(2);
        UserManager.savePersonalInfoToServer(UserManager.getPersonalInfo(), null, null);
        assertTrue(backend.Backend.systemMessage("13940000301", "您的会员将于三天后到期，请及时续费"));
        // the next time the app opens
        Activity me = meTab();
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_system_msg_notification).getVisibility());
        assertBeside(me, R.id.iv_system_msg_notification, R.id.layout_system_message);
        assertEquals(View.VISIBLE, meTabDot(me));
        Activity messages = readSystemMessages(me);
        assertEquals("您的会员将于三天后到期，请及时续费", AppDriver.texts(messages).get(1));
        // the message's arrow place stands beside its text, not as a blank band under it
        View text = BabyClinicSteps.withText(messages.getWindow().getDecorView(), "您的会员将于三天后到期");
        // The row is the text's grandparent. With the arrow stacked under the text, the row would
        // be at least the text's height plus the arrow's, say 40 + 30 = 70; with the arrow beside
        // the text it stays near 40.
        View row = (View) text.getParent().getParent();
        assertTrue(row.getHeight() < text.getHeight() + row.findViewById(R.id.iv_arrow).getHeight());
        assertEquals(View.GONE, me.findViewById(R.id.iv_system_msg_notification).getVisibility());
        assertEquals(View.INVISIBLE, meTabDot(me));
        // past ten messages the list goes on page by page, each message once
        for (int i = 1; i <= 10; i++) {
            backend.Backend.systemMessage("13940000301", "第" + i + "条通知");
        }
        Activity all = readSystemMessages(me);
        BabyClinicSteps.drag(all, 160, 420, 60);
        AppDriver.idle(2000);
        // Read after the drag and the two-second idle, so the adapter also holds the rows of the
        // page loaded by the drag.
        android.widget.Adapter rows = ((PullToRefreshListView) all.findViewById(R.id.view_pull_to_refresh)).getListView().getAdapter();
        List<String> seen = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Other adapter items that are not SystemMsgEntity are skipped and not counted.
            if (rows.getItem(i) instanceof SystemMsgEntity) {
                seen.add(((SystemMsgEntity) rows.getItem(i)).getSystem_msg_content());
            }
        }
        // This message is not sent by this test, so finding it shows the list went on past the
        // messages this test added.
        assertTrue(seen.contains("欢迎使用，问诊服务全天在线"));
        // A set drops duplicates, so the sizes match only if no content appears twice.
        assertEquals(seen.size(), new java.util.HashSet<>(seen).size());
    }

    /** The Me page's dot is on its entry's line, just after the entry's text. */
    private static void assertBeside(Activity me, int dot, int entry) {
        View d = me.findViewById(dot), e = me.findViewById(entry);
        // Both positions are in window coordinates, so the dot and the entry can be compared even
        // when they sit in different parents.
        int[] at = new int[2], of = new int[2];
        d.getLocationInWindow(at);
        e.getLocationInWindow(of);
        // The dot must lie wholly within the entry's vertical span and start at or after its right
        // edge, at most one entry height away: with the entry at x 100, width 200 and height 40,
        // the dot's x must fall in [300, 340).
        assertTrue(at[1] >= of[1] && at[1] + d.getHeight() <= of[1] + e.getHeight());
        assertTrue(at[0] >= of[0] + e.getWidth() && at[0] < of[0] + e.getWidth() + e.getHeight());
    }

    private static int meTabDot(Activity home) {
        // Tab index 4 is the same tab that meTab opens with key_tab 4.
        return ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4)
                .findViewById(R.id.img_notification).getVisibility();
    }

    @Test
    public void unreadReplyCountsOnTheMeTabAndTheAppIconUntilItsRecordIsOpened() {
        ConsultDescActivity chat = askDoctor("13940000302", "宝宝最近晚上总是哭闹");
        Activity me = meTab();
        View unread = me.findViewById(R.id.iv_inquiry_record_notification);
        // Checked as not VISIBLE, so it passes whether the mark is GONE or INVISIBLE.
        assertTrue(unread.getVisibility() != View.VISIBLE);
        backend.Backend.doctorReply(sheetOf(chat), "可能是肠胀气，顺时针按摩肚子");
        assertTrue(AppDriver.idleUntil(() -> unread.getVisibility() == View.VISIBLE, 15000));
        assertBeside(me, R.id.iv_inquiry_record_notification, R.id.layout_inquiry_record);
        // One unread reply gives a badge count of 1.
        assertEquals(1, lastIconCount());
        Activity records = openRecords();
        tapText(records, "宝宝最近晚上总是哭闹");
        next(ConsultDescActivity.class);
        assertEquals(0, lastIconCount());
    }

    private static Activity meTab() {
        // drain runs before the start and again after the idle, so screens started by earlier
        // steps or during the home page's load are cleared before the caller follows its own next
        // screen.
        drain();
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("key_tab", 4));
        AppDriver.idle(2000);
        drain();
        return home;
    }

    private static Activity readSystemMessages(Activity me) {
        tap(me, R.id.layout_system_message);
        Activity messages = AppDriver.follow(SystemMsgActivity.class, 5000);
        AppDriver.idle(2000);
        return messages;
    }

    /** The count of the launcher icon's badge the app sent last. */
    private static int lastIconCount() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Walking back from the newest broadcast makes the latest badge update win. It returns -1
        // when no update was sent, and also when the update has no badge_count extra.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}
