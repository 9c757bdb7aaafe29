/*
 * Drives the app in Robolectric through the profile and account screens, and checks both what each
 * screen shows and what the test backend stores. Each test signs up a new user with its own phone
 * number, so the tests share no accounts. The backend starts once, when the class loads. Before
 * each test, earlier taps are forgotten. Results that come back from a started activity are handed
 * back by hand with receiveResult. Waits use idleUntil for results that arrive from the backend,
 * and fixed idles where only an absence or a toast is checked.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TabHost;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AccountBindUpdateActivity;
import com.pribelio.usereasyhin.activity.ChangePhoneActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.InputExpectedDayActivity;
import com.pribelio.usereasyhin.activity.UserInfoActivity;
import com.pribelio.usereasyhin.activity.UserRecognitionActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

// My profile and account settings.
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static {
        // Runs once, when the class is first initialised, so every test in the class finds the
        // backend already running.
        Backend.start();
    }

    /**
     * Used as the context for the intents that open screens directly, without tapping through the
     * app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so a tap left over from an earlier test is not taken into the
        // next one.
        BabyClinicSteps.forgetEarlierTaps();
    }

    @Test
    public void pregnantMumRenamesHerselfInHerProfile() {
        String phone = "13920000001";
        Activity recognition = AppDriver.newUser(phone);
        assertEquals(UserRecognitionActivity.class, recognition.getClass());
        AppDriver.click(recognition, R.id.layout_pregnancy);
        // Choosing pregnancy must lead to the due-day screen within 5 seconds, or the test fails
        // here.
        Activity dueDay = AppDriver.follow(InputExpectedDayActivity.class, 5000);
        // the picker starts on today: 40 weeks
        AppDriver.click(dueDay, R.id.btn_done);
        // Leaving the picker untouched saves its starting day, and the home screen must start
        // within 10 seconds.
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));

        // the Me page's header, with its reminder of the allergy history, opens the profile
        HomePageActivity home = AppDriver.start(new Intent(app, HomePageActivity.class));
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        AppDriver.idle(500);
        AppDriver.tap(home, "过敏史未填写");
        Activity profile = AppDriver.follow(UserInfoActivity.class, 5000);
        // before 编辑 the name reads as text, with no empty edit box or edit arrows beside it
        assertFalse(profile.findViewById(R.id.edit_nick_name).isShown() || profile.findViewById(R.id.iv_right_arrow_avatar).isShown());
        assertTrue(AppDriver.shows(profile, "怀孕中"));
        // The date is built from the test's own clock in yyyy-MM-dd form. It is the day the picker
        // was left on.
        assertTrue(AppDriver.shows(profile, new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // The title's right button enters edit mode here. Clicked again at the nickname step, it
        // saves.
        AppDriver.click(profile, R.id.title_right_btn);
        // the photo choice and the city picker stand on white panels, the provinces beside their cities
        AppDriver.tap(profile, "头像");
        // The panel is the parent of the photo dialog's content. The cast fails the test if its
        // background is not a plain colour.
        View photo = (View) ShadowDialog.getLatestDialog().findViewById(R.id.dialogPhoto_select).getParent();
        assertEquals(Color.WHITE, ((ColorDrawable) photo.getBackground()).getColor());
        // The photo dialog is dismissed so that the next getLatestDialog call returns the city
        // picker.
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.tap(profile, "城市");
        Dialog city = ShadowDialog.getLatestDialog();
        PhotosTest.assertWhitePanel(city.findViewById(R.id.dialogAdd_save_tv));
        // The province wheel's right edge must not pass the city wheel's left edge, so the wheels
        // stand side by side without overlapping.
        assertTrue(city.findViewById(R.id.dialogAdd_province_wheelView).getRight() <= city.findViewById(R.id.dialogAdd_city_wheelView).getLeft());
        ConsultSteps.tap(city.findViewById(R.id.dialogAdd_save_tv));
        // in edit mode the account row opens the bindings, each row naming its platform
        AppDriver.tap(profile, "账号绑定");
        Activity binds = AppDriver.follow(AccountBindUpdateActivity.class, 5000);
        // The whole list is compared in order: a header, then a platform name and its 未绑定 state
        // for each of three platforms.
        assertEquals(Arrays.asList("绑定第三方账号", "微信", "未绑定", "QQ", "未绑定", "新浪微博", "未绑定"), AppDriver.texts(binds));
        // no platform signs in here: the try ends in its failure, and the next platform can be tried
        AppDriver.tap(binds, "QQ");
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        // After a failed binding, no loading text may be left on the bindings screen.
        assertFalse(AppDriver.shows(binds, "努力加载中"));
        // The toast is cleared so that the next assertion can only pass on a toast from the second
        // try.
        ShadowToast.reset();
        AppDriver.tap(binds, "新浪微博");
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        AppDriver.type(profile, R.id.edit_nick_name, "Lily Wang");
        AppDriver.click(profile, R.id.title_right_btn);
        // Saving is asynchronous, so the test polls the backend account for up to 10 seconds until
        // the new name is stored.
        assertTrue(AppDriver.idleUntil(() -> "Lily Wang".equals(Backend.account(phone).get("client_name")), 10000));
        // A freshly started profile screen must read the saved name, not a value left on the open
        // screen.
        assertTrue(AppDriver.shows(AppDriver.start(new Intent(app, UserInfoActivity.class)), "Lily Wang"));
        // logged in again, the profile comes from the server: with the city picked
        AppDriver.logIn(phone, "secret123");
        assertTrue(AppDriver.shows(AppDriver.start(new Intent(app, UserInfoActivity.class)), "北京"));
    }

    @Test
    public void dueDateOutsideAPregnancyIsRefused() {
        String phone = "13920000002";
        AppDriver.click(AppDriver.newUser(phone), R.id.layout_pregnancy);
        Activity dueDay = AppDriver.follow(InputExpectedDayActivity.class, 5000);
        // a year ago
        BabyClinicSteps.turnWheel(dueDay, R.id.dialog_wheel_view_year, -1);
        // The message is read from resources, so the test holds whatever text the app defines for
        // it.
        String invalid = dueDay.getString(R.string.due_date_invalid);
        assertTrue(AppDriver.shows(dueDay, invalid));
        AppDriver.click(dueDay, R.id.btn_done);
        AppDriver.idle(1000);
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        // The refusal keeps the due-day screen open instead of finishing it.
        assertFalse(dueDay.isFinishing());
        // The account's client_type is still 0, so the refused date changed nothing on the server.
        assertEquals(0, Backend.account(phone).get("client_type"));
    }

    @Test
    public void emptyNicknameIsNotSaved() {
        String phone = "13920000003";
        AppDriver.newUser(phone);
        Activity profile = AppDriver.start(new Intent(app, UserInfoActivity.class));
        // Enters edit mode, empties the nickname, then presses save.
        AppDriver.click(profile, R.id.title_right_btn);
        AppDriver.type(profile, R.id.edit_nick_name, "");
        AppDriver.click(profile, R.id.title_right_btn);
        AppDriver.idle(1000);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The box is still shown, so the screen stayed in edit mode after the refusal.
        assertTrue(profile.findViewById(R.id.edit_nick_name).isShown());
        // The stored name is unchanged, so the empty nickname never reached the backend.
        assertEquals("Mum 0003", Backend.account(phone).get("client_name"));
    }

    @Test
    public void phoneChangesOnlyWithTheCodeSentToTheNewPhone() {
        String phone = "13920000004";
        String newPhone = "13920000005";
        AppDriver.newUser(phone);
        Activity change = AppDriver.start(new Intent(app, ChangePhoneActivity.class));
        assertFalse(change.findViewById(R.id.btn_submit).isEnabled()); // nothing to send yet
        // the new phone is a Hong Kong one
        AppDriver.tap(change, R.id.tv_area_number);
        // Robolectric only records the started intent, so the area screen is started by hand from
        // it, and its result is passed back below.
        Intent pick = shadowOf(change).getNextStartedActivityForResult().intent;
        Activity areas = AppDriver.start(pick);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(areas, "中国香港"), 10000));
        AppDriver.tap(areas, "中国香港");
        shadowOf(change).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        AppDriver.type(change, R.id.login_number_et, newPhone);
        AppDriver.tap(change, R.id.register_verifyCode_btn);
        // The backend records the code sent to the new number. The test waits for it, then reads
        // it.
        assertTrue(AppDriver.idleUntil(() -> Backend.smsCode(newPhone) != null, 5000));
        String code = Backend.smsCode(newPhone);

        // Always picks a code that differs from the real one: 222222 if the real code is 111111,
        // otherwise 111111.
        AppDriver.type(change, R.id.register_verifyCode_et, code.equals("111111") ? "222222" : "111111");
        AppDriver.click(change, R.id.btn_submit);
        // Submitting opens a confirmation dialog, and the change is only sent once 确定 is pressed.
        BabyClinicSteps.pressDialogButton("确定");
        assertTrue(AppDriver.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the wrong code the account is still stored under the old number.
        assertEquals(phone, Backend.account(phone).get("phone"));

        AppDriver.type(change, R.id.register_verifyCode_et, code);
        AppDriver.click(change, R.id.btn_submit);
        BabyClinicSteps.pressDialogButton("确定");
        assertTrue(AppDriver.idleUntil(change::isFinishing, 5000));
        // The account is now found under the new number, with that number stored as its phone.
        assertEquals(newPhone, Backend.account(newPhone).get("phone"));
        // logged in again, her profile with the Hong Kong number is edited and saved as any other
        AppDriver.logIn(newPhone, "secret123");
        Activity profile = AppDriver.start(new Intent(app, UserInfoActivity.class));
        // The number is shown with the +852 prefix from the area that was picked.
        assertTrue(AppDriver.shows(profile, "+852 " + newPhone));
        // Enters edit mode and saves straight away, without changing anything.
        AppDriver.click(profile, R.id.title_right_btn);
        AppDriver.click(profile, R.id.title_right_btn);
        // After saving, the title button reads 编辑 again and the prefixed number is kept.
        assertTrue(AppDriver.shows(profile, "编辑") && AppDriver.shows(profile, "+852 " + newPhone));
    }
}
