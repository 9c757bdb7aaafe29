package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AddBabyActivity;
import com.pribelio.usereasyhin.activity.AddFirstBabyActivity;
import com.pribelio.usereasyhin.activity.BabyInfoActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.UserRecognitionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Job 5: add / edit a baby, import babies from the clinic system.
@RunWith(RobolectricTestRunner.class)
public class BabyTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void babyAddedComesBackInMyBabies() {
        String phone = "13920000101";
        Activity first = AppDriver.newUser(phone);
        AppDriver.click(first, R.id.layout_have_baby);
        Activity firstBaby = AppDriver.follow(AddFirstBabyActivity.class, 5000);
        System.out.println(AppDriver.texts(firstBaby));
        AppDriver.click(firstBaby, R.id.iv_girl);
        AppDriver.click(firstBaby, R.id.btn_done_baby);
        boolean home = AppDriver.idleUntil(() -> { Intent i = AppDriver.nextStarted(); return i != null && i.getComponent().getClassName().equals(HomePageActivity.class.getName()); }, 10000);
        System.out.println("home " + home + " " + ShadowToast.getTextOfLatestToast());
        System.out.println(backend.Backend.account(phone));

        Activity babies = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BabyInfoActivity.class));
        AppDriver.idle(3000);
        System.out.println(AppDriver.texts(babies));
        AppDriver.click(babies, R.id.title_right_btn);
        AppDriver.click(babies, R.id.tv_add_baby);
        Activity add = AppDriver.follow(AddBabyActivity.class, 5000);
        AppDriver.type(add, R.id.edit_name, "Tom");
        AppDriver.click(add, R.id.tv_boy);
        AppDriver.click(add, R.id.layout_birthday);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.text_save).performClick();
        AppDriver.click(add, R.id.layout_allergy);
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        w.getContentView().findViewById(R.id.text_no_allergy).performClick();
        System.out.println(AppDriver.texts(add));
        AppDriver.click(add, R.id.title_right_btn);
        AppDriver.idleUntil(add::isFinishing, 10000);
        System.out.println("finished " + add.isFinishing() + " " + ShadowToast.getTextOfLatestToast());
        shadowOf(babies).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppDriver.idle(1000);
        System.out.println(AppDriver.texts(babies));
    }

    @Test
    public void clinicBabiesAreImportedWithTheirNicknames() {
        String phone = "13920000102";
        backend.Backend.clinicPatient(phone, "Zhou Xiaobao", "男", "2024-05-06", "penicillin");
        backend.Backend.clinicPatient(phone, "Zhou Xiaobei", "女", "2022-02-10", "");
        AppDriver.signUp(phone, "secret123");
        Activity page = AppDriver.logIn(phone, "secret123");
        System.out.println(page.getClass() + " " + AppDriver.texts(page));
        AppDriver.type(page, R.id.edit_nick, "Bao");
        AppDriver.click(page, R.id.title_right_tv);
        Activity second = AppDriver.follow(com.pribelio.usereasyhin.activity.BabyHisDataSeconedActivity.class, 5000);
        System.out.println(AppDriver.texts(second));
        AppDriver.click(second, R.id.title_right_tv);
        boolean home = AppDriver.idleUntil(() -> { Intent i = AppDriver.nextStarted(); return i != null && i.getComponent().getClassName().equals(HomePageActivity.class.getName()); }, 10000);
        System.out.println("home " + home + " " + ShadowToast.getTextOfLatestToast());
        System.out.println(backend.Backend.account(phone));
    }
}
