package com.pribelio.usereasyhin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.pribelio.common.utils.NoDoubleClickUtlis;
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
    public static <T extends Activity> T start(Intent intent) {
        return AppDriver.<T>control(intent).get();
    }

    /**
     * Like start, but hands back the activity's controller, for a test that leaves the screen
     * (pause) and comes back to it (resume) as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> control(Intent intent) {
        endEarlierTests();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller;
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

    /**
     * Runs the services the app asked to start (Robolectric only records the requests): each is
     * created once per test and given every start command, as the system would. The long connection
     * (NewMsgNotifyReceiverService) runs this way, so that the backend's pushes reach the app.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        endEarlierTests();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application startedIn;

    /**
     * The app's static state (its event bus, its list of activities) outlives a test, and with it
     * the activities and services an earlier test started, which would still answer the app's
     * events; the first start of a test ends them, as the system ends a process's components.
     */
    private static void endEarlierTests() {
        if (startedIn == RuntimeEnvironment.getApplication()) {
            return;
        }
        for (ActivityController<? extends Activity> old : activities) {
            if (!old.get().isDestroyed()) {
                try {
                    old.destroy();
                } catch (IllegalStateException windowOfAnEarlierLooper) {
                    // onDestroy has run; only the removal of its window from the old looper failed
                }
            }
        }
        for (ServiceController<? extends Service> old : services.values()) {
            old.destroy();
        }
        activities.clear();
        services.clear();
        startedIn = RuntimeEnvironment.getApplication();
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
        forgetEarlierTestsTaps();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app's tap guards keep the last tap's time in statics, which outlive a test, while the
     * clock starts again with each test: a time still ahead of the clock is from an earlier test.
     */
    private static void forgetEarlierTestsTaps() {
        try {
            Field last = UiUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            if (last.getLong(null) > SystemClock.elapsedRealtime()) {
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        NoDoubleClickUtlis.initLastClickTime();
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
