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
import org.robolectric.shadows.ShadowToast;

// JOBS.md job 23: system messages and badges
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    static {
        backend.Backend.start();
    }

    static void dump(String what, Activity a) {
        System.out.println("== " + what + " " + a.getClass().getSimpleName() + " " + AppDriver.texts(a) + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void explore() {
        AppDriver.newUser("13940000301");
        runServices();
        AppDriver.idle(2000);
        System.out.println("sys " + backend.Backend.systemMessage("13940000301", "您的会员将于三天后到期"));
        AppDriver.idleUntil(() -> false, 4000);
        drain();
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("key_tab", 4));
        AppDriver.idle(3000);
        dump("me", home);
        System.out.println("dot " + home.findViewById(R.id.iv_system_msg_notification).getVisibility());
        tap(home, R.id.layout_system_message);
        Activity msgs = AppDriver.follow(SystemMsgActivity.class, 5000);
        AppDriver.idle(3000);
        dump("msgs", msgs);
        System.out.println("dot " + home.findViewById(R.id.iv_system_msg_notification).getVisibility());
    }
}
