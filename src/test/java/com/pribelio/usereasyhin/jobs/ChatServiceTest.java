/*
 * Drives the app's chat screens under Robolectric: sending from the feedback chat, opening the
 * health chat from a care prompt, and writing as a guest with no log-in. Messages go in through
 * the chat's text box and send button, and checks read the shown list and, by reflection, the
 * flow_up_data table inside Backend. Backend is started once when the class loads, and each test
 * uses its own phone number or none.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.MyDoctorActivity;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.usereasyhin.hx.activity.HealthChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

// Chat with customer service / health adviser through the chat SDK.
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    static {
        // Started once when the class loads, before any test of this class.
        backend.Backend.start();
    }

    @Test
    public void userWritesToCustomerServiceFromMe() {
        // The class has no @Before, so only this test clears the last-tap time before it taps.
        BabyClinicSteps.forgetEarlierTaps();
        AppDriver.newUser("13970000001");
        // key_tab 4 opens the home screen on the tab that holds 反馈; the two-second idle lets it
        // load and lay out.
        HomePageActivity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("key_tab", 4));
        AppDriver.idle(2000);
        AppDriver.tap(home, "反馈");
        HXFeedbackActivity chat = AppDriver.follow(HXFeedbackActivity.class, 5000);
        ListView list = chat.findViewById(R.id.mListView);
        // The list gets its adapter once the chat is ready, so nothing is typed before then.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null, 5000));
        // no follow-up button of the doctors' chats, which this chat never uses
        assertFalse(AppDriver.shows(chat, "追问"));
        AppDriver.type(chat, R.id.chat_edit_text, "Where is my refund?");
        AppDriver.click(chat, R.id.chat_page_send_btn);
        AppDriver.idle(1000);
        assertTrue(AppDriver.shows(chat, "Where is my refund?"));
        // the text row shows no empty picture box under the message, nor a blank band: it holds the
        // head, the text's line (its read marks beside it) and its time
        View line = (View) BabyClinicSteps.withText(list, "Where is my refund?").getParent();
        View row = line;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertFalse(row.findViewById(R.id.iv_sendPicture_add).isShown());
        // A row exactly as tall as head, text line and time together leaves no room for any other
        // shown child or a blank band.
        assertEquals(row.findViewById(R.id.iv_userhead).getHeight() + line.getHeight()
                + row.findViewById(R.id.timestamp).getHeight(), row.getHeight());

        // Me - 我的医生: its button names the health adviser it opens
        chat.finish();
        // The chat is closed and a real second waited out, since the home screen's guard against
        // double taps keeps real time.
        BabyClinicSteps.waitOutDoubleTapGuard();
        // Dragging up from y 400 to y 100 scrolls the Me tab so 我的医生 can be tapped.
        BabyClinicSteps.drag(home, 160, 400, 100);
        AppDriver.tap(home, "我的医生");
        Activity doctors = AppDriver.follow(MyDoctorActivity.class, 5000);
        // The health chat opens only through a button whose text starts with 健康顾问.
        AppDriver.tap(doctors, "健康顾问");
        AppDriver.follow(HealthChatActivity.class, 5000);
    }

    @Test
    public void adviserCareRequestOpensHealthChatThatReachesTheServer() {
        String phone = "13970000002";
        AppDriver.newUser(phone);
        // adviserCare sets up a care request for the phone, which the home screen answers with a
        // dialog within 8 seconds.
        backend.Backend.adviserCare(phone);
        HomePageActivity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 8000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button opens the health chat.
        dialog.findViewById(R.id.btn_positive).performClick();
        HealthChatActivity chat = AppDriver.follow(HealthChatActivity.class, 5000);
        // After the positive press the account's _statuses map holds 0 under the key "0".
        assertEquals(0, ((Map<?, ?>) backend.Backend.account(phone).get("_statuses")).get("0"));
        ListView list = chat.findViewById(R.id.mListView);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null, 5000));
        AppDriver.type(chat, R.id.chat_edit_text, "宝宝湿疹怎么护理");
        AppDriver.click(chat, R.id.chat_page_send_btn);
        assertTrue(AppDriver.shows(chat, "宝宝湿疹怎么护理"));
        // Showing the message is not enough: the test polls until the text also appears in
        // flow_up_data.
        assertTrue(AppDriver.idleUntil(() -> flowUpData().contains("宝宝湿疹怎么护理"), 5000));
    }

    @Test
    public void aGuestWritesToTheHealthAdviser() {
        // no log-in, so the app holds no profile of the user; the chat knows the device by its id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c81d03e7b65");
        HealthChatActivity chat = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HealthChatActivity.class)
                .putExtra("key_chat_from", 1));
        ListView list = chat.findViewById(R.id.mListView);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null, 5000));
        AppDriver.type(chat, R.id.chat_edit_text, "宝宝夜里总哭");
        AppDriver.click(chat, R.id.chat_page_send_btn);
        assertTrue(AppDriver.idleUntil(() -> flowUpData().contains("宝宝夜里总哭"), 5000));
    }

    /** The messages the app forwarded to its own server (the stand-in's flow_up_data table). */
    private static String flowUpData() {
        try {
            // Reads Backend's private static store field and calls its private table method by
            // reflection; any missing member turns into an IllegalStateException that fails the
            // test.
            java.lang.reflect.Field f = backend.Backend.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(null);
            java.lang.reflect.Method table = store.getClass().getDeclaredMethod("table", String.class);
            table.setAccessible(true);
            // String.valueOf turns the whole table into text, so a contains check finds the
            // message anywhere in it; a null table gives "null".
            return String.valueOf(table.invoke(store, "flow_up_data"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
