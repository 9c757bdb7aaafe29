/*
 * Walks the sign-up, login, password reset, area code, terms, phone validation and set-password
 * screens through AppDriver. The tests check toasts, screen changes and the accounts
 * backend.Backend holds. askCode types a phone, taps the code button and waits until the backend
 * holds a code for that phone; tests then type that code back or one known to differ. toastSays
 * polls the latest toast because replies arrive asynchronously. Each test uses phone numbers of
 * its own.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AreaCodeActivity;
import com.pribelio.usereasyhin.activity.ForgetPasswordActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.LoginGuideActivity;
import com.pribelio.usereasyhin.activity.RegisterActivity;
import com.pribelio.usereasyhin.activity.SetPasswordActivity;
import com.pribelio.usereasyhin.activity.UserRecognitionActivity;
import com.pribelio.usereasyhin.activity.ValidatePhoneActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Sign up / log in.
@RunWith(RobolectricTestRunner.class)
public class SignUpLogInTest {

    static {
        backend.Backend.start();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Starts the given activity with an explicit intent and no extras.
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Asks for an SMS code on the screen and waits for the stand-in to have sent it. */
    private static String askCode(Activity screen, int phoneId, int buttonId, String phone) {
        AppDriver.type(screen, phoneId, phone);
        AppDriver.tap(screen, buttonId);
        // Polls for up to 10000 ms because the code request completes asynchronously; the second
        // smsCode call returns the stored code.
        assertTrue(AppDriver.idleUntil(() -> backend.Backend.smsCode(phone) != null, 10000));
        return backend.Backend.smsCode(phone);
    }

    private static void toastSays(String text) {
        // Only the latest toast is compared, so a leftover toast with the same text would already
        // satisfy the wait.
        assertTrue(AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void signingUpFromTheLoginGuideLogsStraightIn() {
        String phone = "13910200001";
        LoginGuideActivity guide = open(LoginGuideActivity.class);
        AppDriver.click(guide, R.id.btn_register);
        RegisterActivity register = AppDriver.follow(RegisterActivity.class, 5000);
        String code = askCode(register, R.id.register_phoneNumber_et, R.id.register_verifyCode_btn, phone);
        AppDriver.type(register, R.id.register_verifyCode_et, code);
        AppDriver.type(register, R.id.register_passwd_et, "secret123");
        AppDriver.type(register, R.id.register_nickName_et, "Lily");
        ((CheckBox) register.findViewById(R.id.register_protocol_cb)).setChecked(true);
        AppDriver.click(register, R.id.register_submit_btn);
        // Submitting leads to LoginActivity, which moves on to UserRecognitionActivity with
        // nothing typed, so the new account is logged in straight away.
        AppDriver.follow(LoginActivity.class, 10000);
        AppDriver.follow(UserRecognitionActivity.class, 15000);
        // The nickname typed at sign-up is stored as the account's client_name.
        assertEquals("Lily", backend.Backend.account(phone).get("client_name"));
    }

    @Test
    public void signUpRefusesAnEmptyPhoneAWrongCodeAndATakenPhone() {
        RegisterActivity register = open(RegisterActivity.class);
        // With the phone field empty, the code button only gives 用户名不能为空 (user name must not be
        // empty).
        AppDriver.click(register, R.id.register_verifyCode_btn);
        toastSays("用户名不能为空");

        String phone = "13910200002";
        askCode(register, R.id.register_phoneNumber_et, R.id.register_verifyCode_btn, phone);
        // Types a code that surely differs from the real one: 111111 if the real code is 000000,
        // else 000000.
        AppDriver.type(register, R.id.register_verifyCode_et, "000000".equals(backend.Backend.smsCode(phone)) ? "111111" : "000000");
        AppDriver.type(register, R.id.register_passwd_et, "secret123");
        AppDriver.type(register, R.id.register_nickName_et, "Amy");
        ((CheckBox) register.findViewById(R.id.register_protocol_cb)).setChecked(true);
        AppDriver.click(register, R.id.register_submit_btn);
        toastSays("验证码错误");
        // A wrong code leaves the screen open, and no account exists for the phone.
        assertFalse(register.isFinishing());
        assertNull(backend.Backend.account(phone));

        // Signing up again with a phone already registered gives 该手机号已注册，请直接登录 and moves to login.
        AppDriver.signUp("13910200003", "secret123");
        RegisterActivity again = open(RegisterActivity.class);
        String code = askCode(again, R.id.register_phoneNumber_et, R.id.register_verifyCode_btn, "13910200003");
        AppDriver.type(again, R.id.register_verifyCode_et, code);
        AppDriver.type(again, R.id.register_passwd_et, "other123");
        AppDriver.type(again, R.id.register_nickName_et, "Amy");
        ((CheckBox) again.findViewById(R.id.register_protocol_cb)).setChecked(true);
        AppDriver.click(again, R.id.register_submit_btn);
        toastSays("该手机号已注册，请直接登录");
        AppDriver.follow(LoginActivity.class, 5000);
    }

    @Test
    public void logInRefusesAWrongPasswordAnUnknownPhoneAndARefusedThirdParty() {
        AppDriver.signUp("13910200004", "secret123");
        LoginActivity login = open(LoginActivity.class);
        AppDriver.type(login, R.id.login_number_edit, "13910200004");
        // A wrong password gives 密码错误. Changing only the number to an unregistered one, with the
        // password left as typed, gives 该手机号未注册.
        AppDriver.type(login, R.id.login_passwd_edit, "wrong123");
        AppDriver.click(login, R.id.login_submit_btn);
        toastSays("密码错误");
        AppDriver.type(login, R.id.login_number_edit, "13910200005");
        AppDriver.click(login, R.id.login_submit_btn);
        toastSays("该手机号未注册");

        // The third-party login button starts no activity, shows no loading text and leaves the
        // login screen open.
        AppDriver.click(login, R.id.btn_qq_login);
        AppDriver.idle(1000);
        assertNull(AppDriver.nextStarted());
        assertFalse(AppDriver.shows(login, "努力加载中"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() {
        AppDriver.signUp("13910200006", "secret123");
        LoginActivity login = open(LoginActivity.class);
        AppDriver.click(login, R.id.login_forget_passwd_tv);
        ForgetPasswordActivity forget = AppDriver.follow(ForgetPasswordActivity.class, 5000);
        String code = askCode(forget, R.id.forgetPasswd_phone_et, R.id.forgetPasswd_verifyCode_btn, "13910200006");
        AppDriver.type(forget, R.id.forgetPasswd_verifyCode_et, code);
        AppDriver.type(forget, R.id.forgetPasswd_passwd_et, "newpass123");
        AppDriver.click(forget, R.id.forget_pass_submit_btn);
        assertTrue(AppDriver.idleUntil(forget::isFinishing, 10000));
        assertTrue(AppDriver.logIn("13910200006", "newpass123") instanceof UserRecognitionActivity);
    }

    @Test
    public void anotherAreaCodeDropsTheMainlandNumberRule() {
        LoginActivity login = open(LoginActivity.class);
        // An eight-digit number fails the default area's number rule, so submit stays disabled.
        AppDriver.type(login, R.id.login_number_edit, "61234567");
        AppDriver.type(login, R.id.login_passwd_edit, "secret123");
        assertFalse(login.findViewById(R.id.login_submit_btn).isEnabled());
        AppDriver.click(login, R.id.tv_area_number);
        AreaCodeActivity areas = AppDriver.follow(AreaCodeActivity.class, 5000);
        ListView list = areas.findViewById(R.id.listview_area);
        // Waits until the list has more than one entry; position 1 must show +852.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
        View hongKong = list.getAdapter().getView(1, null, list);
        assertEquals("+852", ((TextView) hongKong.findViewById(R.id.tv_code)).getText().toString());
        hongKong.findViewById(R.id.root_rl_area_code).performClick();
        assertTrue(areas.isFinishing());
        // Shadow activities do not pass results between screens by themselves, so the test hands
        // the area screen's result intent back to login. It uses result code 2, for the request
        // login started.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, 2,
                shadowOf(areas).getResultIntent());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_area_number)).getText().toString());
        // With +852 chosen, the same eight-digit number passes and submit is enabled.
        assertTrue(login.findViewById(R.id.login_submit_btn).isEnabled());
    }

    @Test
    public void theTermsOpenFromTheSignUpScreen() {
        RegisterActivity register = open(RegisterActivity.class);
        AppDriver.click(register, R.id.register_protocol_text);
        WebViewActivity terms = AppDriver.follow(WebViewActivity.class, 5000);
        // The terms open from a local asset URL passed as the url extra.
        assertEquals("file:///android_asset/html/protocol.html", terms.getIntent().getStringExtra("url"));
    }

    @Test
    public void validatingAPhoneNeedsItsSmsCode() {
        AppDriver.newUser("13910200007");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidatePhoneActivity.class)
                .putExtra("request_code", 152).putExtra("is_need_skip", false);
        ValidatePhoneActivity validate = AppDriver.start(intent);
        assertFalse(validate.findViewById(R.id.btn_submit).isEnabled()); // nothing to send yet
        String code = askCode(validate, R.id.login_number_et, R.id.register_verifyCode_btn, "13910200008");
        ((CheckBox) validate.findViewById(R.id.register_protocol_cb)).setChecked(true);
        // Types a code that surely differs from the real one, as in the sign-up test; the wrong
        // code keeps the screen open.
        AppDriver.type(validate, R.id.register_verifyCode_et, "000000".equals(code) ? "111111" : "000000");
        AppDriver.click(validate, R.id.btn_submit);
        toastSays("验证码错误");
        assertFalse(validate.isFinishing());
        AppDriver.type(validate, R.id.register_verifyCode_et, code);
        AppDriver.click(validate, R.id.btn_submit);
        assertTrue(AppDriver.idleUntil(validate::isFinishing, 10000));
        // Success finishes with result code 150. The backend account for 13910200008 carries the
        // name Mum 0007, and the current user's personal info now holds the new phone.
        assertEquals(150, shadowOf(validate).getResultCode());
        assertEquals("Mum 0007", backend.Backend.account("13910200008").get("client_name"));
        assertEquals("13910200008", UserManager.getPersonalInfo().getPhone());
    }

    @Test
    public void aNewPasswordNeedsSixCharactersAndThenLogsIn() {
        AppDriver.newUser("13910200009");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("key_phone", "13910200009").putExtra("key_name", "Mum");
        SetPasswordActivity set = AppDriver.start(intent);
        // Submit stays disabled while the box is empty and with the three characters abc. The
        // eight-character newpass9 is then accepted.
        assertEquals("密码", ((TextView) set.findViewById(R.id.edit_password)).getHint().toString()); // the box says what it takes
        assertFalse(set.findViewById(R.id.btn_submit).isEnabled());
        AppDriver.type(set, R.id.edit_password, "abc");
        assertFalse(set.findViewById(R.id.btn_submit).isEnabled());
        AppDriver.type(set, R.id.edit_password, "newpass9");
        AppDriver.click(set, R.id.btn_submit);
        assertTrue(AppDriver.idleUntil(set::isFinishing, 10000));
        // After the screen finishes, logging in with the new password reaches
        // UserRecognitionActivity.
        assertTrue(AppDriver.logIn("13910200009", "newpass9") instanceof UserRecognitionActivity);
    }
}
