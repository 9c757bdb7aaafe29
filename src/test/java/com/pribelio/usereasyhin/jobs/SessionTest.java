/*
 * Drives the app under Robolectric to check how a logged-in session is renewed or ended. The cases
 * are a return after the process ended, kick-out pushes while in front and while away, a logout on
 * the server, the common package's message service checking the session when the network returns,
 * and the account merge (upgrade) flow. Every test starts from a home user with a phone number of
 * its own, so the accounts it leaves in backend.Backend do not meet another test's. The helpers
 * must run in the order the tests use. Leave before the clock is moved back, and end the process
 * before the return so that only the return can reconnect.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.common.protocol.LogoutRequest;
import com.pribelio.common.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AccountCheckActivity;
import com.pribelio.usereasyhin.activity.AccountCheckListActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.LoginGuideActivity;
import com.pribelio.usereasyhin.activity.UserRecognitionActivity;
import com.pribelio.usereasyhin.activity.ValidatePhoneActivity;
import com.pribelio.usereasyhin.activity.WelcomeActivity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.service.AppForegroundTracker;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

// Keep the session (auto-login, account merge, kick-out, logout).
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    static {
        // Starts backend.Backend once as the class loads, before any test runs; every push,
        // account read and SMS code lookup below depends on it.
        backend.Backend.start();
    }

    /** The user leaves the app and comes back a minute later (the tracker's clock is moved back). */
    private static Activity awayAMinute() throws Exception {
        AppDriver.leave();
        // The field is static, so get and set take null. Leave must already have run, so the field
        // holds the leave time. Subtracting 60000 ms then makes comeBack see an absence of a
        // minute without the test waiting one.
        Field last = AppForegroundTracker.class.getDeclaredField("lastChangeTime");
        last.setAccessible(true);
        last.setLong(null, last.getLong(null) - 60000);
        return AppDriver.comeBack();
    }

    /** Runs the app's services until the stand-in holds the phone's long connection. */
    private static boolean connected(String phone) {
        // Polls for up to 15000 ms. Each round first runs pending services so the app can open its
        // connection, then tries a push with code 420 and no data. The wait ends on the first push
        // that returns true.
        return AppDriver.idleUntil(() -> {
            AppDriver.runServices();
            return backend.Backend.push(phone, 420, null);
        }, 15000);
    }

    /** The app's process ended: what it had started runs no more. */
    private static void processEnds() {
        // Idling 2000 ms first lets the app start whatever it was going to start. The loop then
        // takes every queued service start off the shadow's queue without running any, so none of
        // them reaches the backend later.
        AppDriver.idle(2000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // not run
        }
    }

    /**
     * Reports one running process for the app's package, IMPORTANCE_CACHED when background is true
     * and IMPORTANCE_FOREGROUND otherwise. It replaces the whole list the shadow ActivityManager
     * returns.
     */
    private static void appInBackground(boolean background) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aReturningUsersSessionIsRenewedWithItsLongConnection() throws Exception {
        String phone = "13910300001";
        AppDriver.homeUser(phone);
        processEnds();
        // With the process ended, nothing holds the connection, so the push must fail; only the
        // return after the moved-back clock may reconnect.
        assertFalse(backend.Backend.push(phone, 420, null));
        awayAMinute();
        assertTrue(connected(phone));
    }

    @Test
    public void anotherDeviceKicksTheSessionOutToTheLoginGuide() {
        String phone = "13910300002";
        AppDriver.homeUser(phone);
        assertTrue(connected(phone));
        // A push with code 102 and a ret_msg. The test expects the login guide, a toast of the
        // fixed prefix followed by the ret_msg text, and cleared personal info.
        backend.Backend.push(phone, 102, Collections.singletonMap("ret_msg", "另一台手机"));
        AppDriver.follow(LoginGuideActivity.class, 15000);
        assertTrue(ShadowToast.showedToast("您的账号已在其他设备登录：另一台手机"));
        // Polled rather than checked once, since the info may not yet be cleared when the login
        // guide appears.
        assertTrue(AppDriver.idleUntil(() -> !UserManager.hasPersonalInfo(), 5000));
    }

    @Test
    public void aKickOutWhileAwayShowsOnTheNextStart() {
        String phone = "13910300003";
        AppDriver.homeUser(phone);
        assertTrue(connected(phone));
        AppDriver.leave();
        // The process is marked cached before the push, so the kick-out arrives while the app
        // counts as in the background.
        appInBackground(true);
        backend.Backend.push(phone, 102, Collections.singletonMap("ret_msg", "另一台手机"));
        // While away, the session is expected to stay logged in after the push; the kick-out is
        // only acted on at the next start.
        assertTrue(AppDriver.idleUntil(() -> EHApp.getInstance().isLoggedIn(), 15000));
        AppDriver.idle(2000);
        // Drains every activity the app started while away, so that later follows see only what
        // the welcome screen leads to.
        while (AppDriver.nextStarted() != null) {
            // what the app opened while away
        }
        appInBackground(false);
        // Starting the welcome screen with the process back in front is what surfaces the held
        // kick-out: the screen finishes itself, the login guide opens and the session is gone.
        Activity welcome = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        AppDriver.follow(LoginGuideActivity.class, 5000);
        assertTrue(welcome.isFinishing());
        assertFalse(EHApp.getInstance().isLoggedIn());
    }

    @Test
    public void aSessionTheServerEndedAsksToLogInAgain() throws Exception {
        String phone = "13910300004";
        AppDriver.homeUser(phone);
        processEnds();
        // Logs out on the server while the app's process is down, so the renewal after the return
        // finds the session invalid.
        new LogoutRequest(RuntimeEnvironment.getApplication()).syncSubmit(); // signed out everywhere
        awayAMinute();
        // Each round runs services, where the renewal happens, until a dialog is showing. Its text
        // must say the login has expired, the personal info must be gone, and its positive button
        // must lead to LoginActivity.
        assertTrue(AppDriver.idleUntil(() -> {
            AppDriver.runServices();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.text_content)).getText().toString());
        assertFalse(UserManager.hasPersonalInfo());
        dialog.findViewById(R.id.btn_positive).performClick();
        AppDriver.follow(LoginActivity.class, 5000);
    }

    @Test
    public void theOldChatsSessionCheckShowsItsKickOutOverTheOpenScreen() throws Exception {
        String phone = "13910300009";
        AppDriver.homeUser(phone);
        new LogoutRequest(RuntimeEnvironment.getApplication()).syncSubmit(); // signed out everywhere
        // Creates the common package's NewMsgNotifyReceiverService only up to onCreate; the test
        // destroys it at its end.
        ServiceController<NewMsgNotifyReceiverService> service = Robolectric.buildService(NewMsgNotifyReceiverService.class).create();
        // the network drops and comes back: the old chat's service checks the session
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets no active network and broadcasts CONNECTIVITY_ACTION, idles 200 ms, then sets a
        // connected Wi-Fi network and broadcasts again. This drop and return is what makes the
        // service check the session.
        shadowOf(network).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(200);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice joins the kick-out prefix with the expired-login text, so the server's
        // message is carried into it.
        assertEquals("您的账号已在其他设备登录：登录已失效，请重新登录", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // a window of the open screen (it has the screen's token): a device shows no other window of the app
        assertTrue(notice.getWindow().getAttributes().token != null);
        // Ends the service's lifecycle so it does not outlive this test.
        service.destroy();
    }

    @Test
    public void twoAccountsOnOnePhoneAreMergedIntoTheChosenOne() {
        AppDriver.homeUser("13910300005");
        AppDriver.signUp("13910300006", "secret123");
        // The client_id of the account that will be chosen is read before the merge, to be
        // compared with the user's uin after logging in again.
        Object chosen = backend.Backend.account("13910300006").get("client_id");
        AccountCheckActivity check = accountCheck("13910300006");
        // the message that explains the upgrade comes before its 确定
        assertTrue(check.findViewById(R.id.account_check_title).getBottom() <= check.findViewById(R.id.account_check_btn).getTop());
        AppDriver.tap(check, "确定");
        AccountCheckListActivity list = AppDriver.follow(AccountCheckListActivity.class, 5000);
        ViewGroup rows = list.findViewById(R.id.account_check_layout);
        assertTrue(AppDriver.idleUntil(() -> rows.getChildCount() == 2, 10000));
        AppDriver.idle(200);
        assertTrue(rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom()); // one account a row
        // Searches the rows by the name text rather than by position, and taps the
        // account_check_btn inside the row named Mum 0006.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Mum 0006".equals(((TextView) rows.getChildAt(i).findViewById(R.id.account_check_name)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.account_check_btn).performClick();
            }
        }
        // Confirms the choice. The chosen account is not the logged-in one, so a further dialog
        // must show with its negative button reading 更换账号 (change account).
        BabyClinicSteps.pressDialogButton("就选它");
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 10000)); // not the logged-in one
        Button change = ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative);
        assertEquals("更换账号", change.getText().toString());
        // Draws the button into an ARGB_8888 bitmap and samples one pixel at an eighth of its
        // width and two thirds of its height, for example (30, 80) on a 240×120 button. A
        // luminance under 0.5 with white text means the label contrasts with its fill.
        Bitmap shot = Bitmap.createBitmap(change.getWidth(), change.getHeight(), Bitmap.Config.ARGB_8888);
        change.draw(new Canvas(shot));
        int fill = shot.getPixel(change.getWidth() / 8, 2 * change.getHeight() / 3);
        assertTrue(Color.luminance(fill) < 0.5f && change.getCurrentTextColor() == Color.WHITE); // its white word reads
        BabyClinicSteps.pressDialogButton("更换账号");
        Activity login = AppDriver.follow(LoginActivity.class, 5000);
        // After changing account, the backend has no account for the previously logged-in phone,
        // and the chosen account carries no _merge key.
        assertEquals(null, backend.Backend.account("13910300005"));
        assertFalse(backend.Backend.account("13910300006").containsKey("_merge"));
        AppDriver.type(login, R.id.login_number_edit, "13910300006");
        AppDriver.type(login, R.id.login_passwd_edit, "secret123");
        AppDriver.click(login, R.id.login_submit_btn);
        AppDriver.follow(UserRecognitionActivity.class, 15000); // the chosen account has not said who it is yet
        // The uin after logging in equals the client_id read before the merge.
        assertEquals(chosen, EHApp.getInstance().getUserUin());
    }

    /** The user binds the phone of another account: the home page asks her to upgrade (账号升级). */
    private static AccountCheckActivity accountCheck(String otherPhone) {
        // Opens phone validation with the same extras as the validation test in SignUpLogInTest,
        // and binds the other account's number to the current user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidatePhoneActivity.class)
                .putExtra("request_code", 152).putExtra("is_need_skip", false);
        ValidatePhoneActivity validate = AppDriver.start(intent);
        AppDriver.type(validate, R.id.login_number_et, otherPhone);
        AppDriver.click(validate, R.id.register_verifyCode_btn);
        // Waits until backend.Backend holds a code for that phone, then types the stored code.
        assertTrue(AppDriver.idleUntil(() -> backend.Backend.smsCode(otherPhone) != null, 10000));
        AppDriver.type(validate, R.id.register_verifyCode_et, backend.Backend.smsCode(otherPhone));
        ((android.widget.CheckBox) validate.findViewById(R.id.register_protocol_cb)).setChecked(true);
        AppDriver.click(validate, R.id.btn_submit);
        assertTrue(AppDriver.idleUntil(validate::isFinishing, 10000));
        // Starting the home page after validation is what brings up AccountCheckActivity, which
        // the helper follows and returns.
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        return AppDriver.follow(AccountCheckActivity.class, 10000);
    }

    @Test
    public void backingOutOfTheAccountUpgradeReturnsToLogIn() {
        AppDriver.homeUser("13910300007");
        AppDriver.signUp("13910300008", "secret123");
        AccountCheckActivity check = accountCheck("13910300008");
        // Leaves the upgrade through the title bar's back icon. Confirming the dialog must end at
        // login with the personal info cleared.
        AppDriver.tap(check, R.id.title_left_iv);
        BabyClinicSteps.pressDialogButton("确认");
        AppDriver.follow(LoginActivity.class, 5000);
        assertFalse(UserManager.hasPersonalInfo());
    }
}
