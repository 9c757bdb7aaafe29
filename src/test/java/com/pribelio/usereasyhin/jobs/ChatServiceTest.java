package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Job 24: chat with customer service / health adviser through the chat SDK.
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void userWritesToCustomerServiceFromMe() {
        AppDriver.newUser("13970000001");
        HomePageActivity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("key_tab", 4));
        AppDriver.idle(2000);
        AppDriver.click(home, R.id.rl_feedback);
        HXFeedbackActivity chat = AppDriver.follow(HXFeedbackActivity.class, 5000);
        ListView list = chat.findViewById(R.id.mListView);
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null, 5000));
        AppDriver.type(chat, R.id.chat_edit_text, "Where is my refund?");
        AppDriver.click(chat, R.id.chat_page_send_btn);
        AppDriver.idle(1000);
        System.out.println(AppDriver.texts(chat));
        assertTrue(AppDriver.shows(chat, "Where is my refund?"));
    }
}
