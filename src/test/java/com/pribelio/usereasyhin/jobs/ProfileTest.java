package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.InputExpectedDayActivity;
import com.pribelio.usereasyhin.activity.UserInfoActivity;
import com.pribelio.usereasyhin.activity.UserRecognitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Job 4: my profile and account settings.
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void pregnantUserRenamesHerselfInProfile() {
        String phone = "13920000001";
        Activity first = AppDriver.newUser(phone);
        assertEquals(UserRecognitionActivity.class, first.getClass());
        AppDriver.click(first, R.id.layout_pregnancy);
        Activity dueDay = AppDriver.follow(InputExpectedDayActivity.class, 5000);
        System.out.println(AppDriver.texts(dueDay));
        AppDriver.click(dueDay, R.id.btn_done);
        assertTrue(AppDriver.idleUntil(() -> { Intent i = AppDriver.nextStarted(); return i != null && i.getComponent().getClassName().equals(HomePageActivity.class.getName()); }, 10000));
        System.out.println(backend.Backend.account(phone));

        Activity info = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
        System.out.println(AppDriver.texts(info));
        AppDriver.click(info, R.id.title_right_btn);
        AppDriver.type(info, R.id.edit_nick_name, "Lily Wang");
        AppDriver.click(info, R.id.title_right_btn);
        AppDriver.idleUntil(() -> "Lily Wang".equals(backend.Backend.account(phone).get("client_name")), 10000);
        System.out.println(AppDriver.texts(info));
        System.out.println(backend.Backend.account(phone));
    }
}
