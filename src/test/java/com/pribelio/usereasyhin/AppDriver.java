package com.pribelio.usereasyhin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.RegisterActivity;

/**
 * Drives the app under Robolectric for the tests and the start example: runs the main looper (and
 * its clock) while the app's own background threads talk to the backend stand-in, starts the
 * activities that the app asks for, and reads and works the screen as a user would.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper for the given time of its clock, letting background threads work. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; false when it still fails after timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity of the intent the app started last, after waiting for it. */
    public static <T extends Activity> T follow(Class<T> expected, long timeoutMillis) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null
                && next[0].getComponent().getClassName().equals(expected.getName()), timeoutMillis);
        if (next[0] == null || !next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next[0]);
        }
        return start(next[0]);
    }

    /** The texts of the visible text views of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        if (!view.isEnabled()) {
            throw new AssertionError(view.getResources().getResourceEntryName(id) + " is disabled");
        }
        // a user's taps are some time apart; the app ignores taps quicker than that
        forgetTapsOfEarlierTests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's clock starts again with each test while its static time of the last tap stays, which
     * would make every tap of a later test look too quick after the last one.
     */
    private static void forgetTapsOfEarlierTests() {
        try {
            Field last = UiUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            if (last.getLong(null) > SystemClock.elapsedRealtime()) {
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs a new account up through the register screen, with the SMS code that the backend
     * stand-in "sent" to the phone.
     */
    public static void signUp(String phone, String password) {
        Activity register = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.register_phoneNumber_et, phone);
        click(register, R.id.register_verifyCode_btn);
        if (!idleUntil(() -> backend.Backend.smsCode(phone) != null, 10000)) {
            throw new AssertionError("no SMS code was sent to " + phone);
        }
        type(register, R.id.register_verifyCode_et, backend.Backend.smsCode(phone));
        type(register, R.id.register_passwd_et, password);
        type(register, R.id.register_nickName_et, "Mum " + phone.substring(phone.length() - 4));
        ((CheckBox) register.findViewById(R.id.register_protocol_cb)).setChecked(true);
        click(register, R.id.register_submit_btn);
        if (!idleUntil(register::isFinishing, 10000)) {
            throw new AssertionError("sign-up did not end: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Logs in through the login screen; returns the screen the app starts after it. */
    public static Activity logIn(String phone, String password) {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.login_number_edit, phone);
        type(login, R.id.login_passwd_edit, password);
        click(login, R.id.login_submit_btn);
        final Intent[] next = new Intent[1];
        if (!idleUntil(() -> (next[0] = nextStarted()) != null, 15000)) {
            throw new AssertionError("log-in started no screen: " + ShadowToast.getTextOfLatestToast());
        }
        return start(next[0]);
    }

    /** A new account, signed up and logged in; returns the screen the app shows after log-in. */
    public static Activity newUser(String phone) {
        signUp(phone, "secret123");
        return logIn(phone, "secret123");
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
