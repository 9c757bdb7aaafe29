package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.jobs.MessageConsultTest.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// JOBS.md job 17: follow-up plan consult
@RunWith(RobolectricTestRunner.class)
public class PlanConsultTest {

    static {
        backend.Backend.start();
    }

    static void dump(String what, Activity a) {
        System.out.println("== " + what + " " + a.getClass().getSimpleName() + " " + AppDriver.texts(a) + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explore() {
        AppDriver.newUser("13940000201");
        runServices();
        AppDriver.idle(3000);
        System.out.println("reply " + backend.Backend.planReply("13940000201", 900001, "宝宝退烧后精神怎么样？"));
        AppDriver.idleUntil(() -> false, 6000);
        drain();
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("key_tab", 4));
        AppDriver.idle(2000);
        drain();
        tap(home, R.id.layout_inquiry_record);
        Activity records = AppDriver.follow(RecordListActivity.class, 5000);
        AppDriver.idle(2000);
        tapText(records, "随访");
        AppDriver.idle(3000);
        dump("records", records);
        tapText(records, "宝宝退烧后精神怎么样？");
        Activity chat = AppDriver.follow(PlanChatActivity.class, 5000);
        AppDriver.idle(3000);
        dump("chat", chat);
        tap(chat, R.id.btn_ask);
        Intent q = next(PlanConsultQuestionActivity.class);
        Activity ask = AppDriver.start(q);
        AppDriver.idle(1000);
        dump("ask", ask);
        AppDriver.type(ask, R.id.edit_text_content, "已经退烧了，精神很好，还有点咳嗽");
        tap(ask, R.id.submit_btn);
        AppDriver.idle(500);
        System.out.println("finishing " + ask.isFinishing());
        org.robolectric.Shadows.shadowOf(chat).receiveResult(q, org.robolectric.Shadows.shadowOf(ask).getResultCode(), org.robolectric.Shadows.shadowOf(ask).getResultIntent());
        AppDriver.idle(2000);
        dump("chat2", chat);
        System.out.println("store " + backend.Backend.records("plan_messages", "doctor_id", 900001));
        System.out.println("reply2 " + backend.Backend.planReply("13940000201", 900001, "咳嗽可以多喝温水，观察三天"));
        AppDriver.idleUntil(() -> AppDriver.shows(chat, "观察三天"), 15000);
        dump("chat3", chat);
        android.widget.ListView lv = ((com.pribelio.usereasyhin.view.PullToRefreshListView) chat.findViewById(R.id.view_pull_to_refresh)).getListView();
        System.out.println("count " + lv.getCount() + " children " + lv.getChildCount());
        lv.setSelection(lv.getCount() - 1);
        AppDriver.idle(500);
        dump("chat4", chat);
    }
}
