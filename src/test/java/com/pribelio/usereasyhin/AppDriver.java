package com.pribelio.usereasyhin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.RegisterActivity;
import com.pribelio.usereasyhin.manager.RequestQueueManager;
import com.pribelio.usereasyhin.service.AppForegroundTracker;

/**
 * Drives the app under Robolectric for the tests and the start example: runs the main looper (and
 * its clock) while the app's own background threads talk to the backend stand-in, starts the
 * activities that the app asks for, and reads and works the screen as a user would.
 */
public final class AppDriver {

    /** The activities started here, until they are destroyed. */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();
    private static Application application;
    /** The services running, by class name, until they stop. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;
    /** The latest time of the looper's clock seen, which restarts with each test. */
    private static long clock;

    private AppDriver() {
    }

    /**
     * Destroys the activities that finished, as Android does, and at a test's first call those an
     * earlier test left, and moves the clock on past that test's time: Robolectric keeps static
     * state such as the event bus and the times of the last taps between tests.
     */
    private static void sweep() {
        boolean newTest = application != RuntimeEnvironment.getApplication();
        application = RuntimeEnvironment.getApplication();
        if (newTest) {
            // the app's request queue: an answer still on its way to an earlier test's screen would
            // hold the same request of this test in it, or reach that screen as this test begins
            Object queue = field(RequestQueueManager.getInstance(), "requestQueue");
            if (queue != null) {
                ((RequestQueue) queue).cancelAll((RequestQueue.RequestFilter) request -> true);
                ((RequestQueue) queue).stop();
            }
        }
        for (Iterator<ActivityController<?>> it = controllers.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (newTest || controller.get().isFinishing()) {
                it.remove();
                try {
                    controller.destroy();
                } catch (RuntimeException e) {
                    // an earlier test's screen that can no longer end cleanly
                }
            }
        }
        // (after the earlier test's screens are gone, so that none of them lays out in this test)
        if (newTest && SystemClock.uptimeMillis() < clock) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock - SystemClock.uptimeMillis() + 1000));
        }
        clock = Math.max(clock, SystemClock.uptimeMillis());
        if (newTest) {
            while (nextStarted() != null) {
                // drop what those screens started as they ended
            }
            for (String name : new ArrayList<>(services.keySet())) {
                end(name);
            }
            newProcess(AppForegroundTracker.class, "instance", null, "foreground", false, "lastChangeTime", 0L);
            newProcess(RequestQueueManager.class, "instance", null);
            // the fast consult's state as a new process starts with it, before it has been asked
            newProcess(com.pribelio.usereasyhin.utils.ConsultStateNotifier.class, "consultState", 0);
            // both pay stand-ins answer unpaid; a test that needs another answer sets it
            com.alipay.sdk.app.PayTask.setAnswerForTest("6001");
            com.tencent.mm.opensdk.openapi.WXAPIFactory.setClientForTest(false);
            // the event bus's main-thread poster waits for a message that went with the earlier
            // test's looper queue; left so, it would hold every later main-thread event
            Object poster = field(EventBus.getDefault(), "mainThreadPoster");
            synchronized (poster) {
                setField(field(poster, "queue"), "head", null);
                setField(field(poster, "queue"), "tail", null);
                setField(poster, "handlerActive", false);
            }
        }
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets static fields of the app's class to what a new process of the app starts with. */
    private static void newProcess(Class<?> type, Object... namesAndValues) {
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                Field field = type.getDeclaredField((String) namesAndValues[i]);
                field.setAccessible(true);
                field.set(null, namesAndValues[i + 1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void end(String service) {
        ServiceController<? extends Service> controller = services.remove(service);
        if (controller != null) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // an earlier test's service that can no longer end cleanly
            }
        }
    }

    /**
     * Does what the app asked of its services since the last call, as Android would: a service
     * stopped from outside or by itself is destroyed, and a started one is created once and handed
     * each start intent. Robolectric itself runs no service.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stop = app.getNextStoppedService(); stop != null; stop = app.getNextStoppedService()) {
            end(stop.getComponent().getClassName());
        }
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                end(name);
            }
        }
    }

    private static void idleStep(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        sweep();
    }

    /** Runs the main looper for the given time of its clock, letting background threads work. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            idleStep(50);
            sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; false when it still fails after timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idleStep(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The user leaves the app: its open screens pause and stop. */
    public static void leave() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isFinishing()) {
                controller.pause().stop();
            }
        }
    }

    /** The user comes back to the app: its top screen restarts and resumes; returns that screen. */
    public static Activity comeBack() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isFinishing()) {
                return controllers.get(i).restart().resume().get();
            }
        }
        return null;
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
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            sweep();
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            controllers.add(controller);
            return controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity of the intent the app started last, after waiting for it. */
    public static <T extends Activity> T follow(Class<T> expected, long timeoutMillis) {
        final Intent[] next = new Intent[1];
        final Intent[] seen = new Intent[1];
        idleUntil(() -> {
            Intent intent = nextStarted();
            if (intent != null) {
                seen[0] = intent;
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName())) {
                    next[0] = intent;
                }
            }
            return next[0] != null;
        }, timeoutMillis);
        if (next[0] == null) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + seen[0]);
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
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " on " + activity.getClass().getSimpleName());
        }
        if (!view.isEnabled()) {
            throw new AssertionError(view.getResources().getResourceEntryName(id) + " is disabled");
        }
        // a user's taps are some time apart; the app ignores taps quicker than that (by its
        // looper's clock, or by the wall clock, whose last tap is forgotten here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NoDoubleClickUtlis.initLastClickTime();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's tap at the middle of the shown text (the first visible text view that holds it):
     * the touch goes through the window to whichever view the layout puts at that point, as on a
     * device, so a listener on a container that does not wrap the text is never reached.
     */
    public static void tap(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        TextView view = onScreen(decor, text, find(decor, text));
        if (view == null) {
            throw new AssertionError("no visible \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity));
        }
        tapCentre(activity, view, "\"" + text + "\"");
    }

    /** A finger's tap at the middle of the view with this id (a picture, a tick, a button). */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id) + " on " + activity.getClass().getSimpleName());
        }
        tapCentre(activity, view, activity.getResources().getResourceEntryName(id));
    }

    private static void tapCentre(Activity activity, View view, String what) {
        View decor = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || x >= decor.getWidth() || y < 0 || y >= decor.getHeight()) {
            throw new AssertionError(what + " is not on the screen of " + activity.getClass().getSimpleName());
        }
        touch(activity, x, y);
    }

    /** A finger's tap at this point of the window: down and up, unmoved. */
    public static void touch(Activity activity, float x, float y) {
        View decor = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NoDoubleClickUtlis.initLastClickTime();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        decor.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0);
        decor.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Of the views that hold the text, the first whose middle is in the window (a pager's other pages are not). */
    private static TextView onScreen(View view, String text, TextView first) {
        if (view.getVisibility() != View.VISIBLE) {
            return first;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            int x = at[0] + view.getWidth() / 2;
            int y = at[1] + view.getHeight() / 2;
            View decor = view.getRootView();
            return x >= 0 && x < decor.getWidth() && y >= 0 && y < decor.getHeight() ? (TextView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = onScreen(((ViewGroup) view).getChildAt(i), text, null);
                if (found != null) {
                    return found;
                }
            }
        }
        return first;
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Signs a new account up through the register screen, with the SMS code that the backend
     * stand-in "sent" to the phone.
     */
    public static void signUp(String phone, String password) {
        Activity register = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(register, R.id.register_phoneNumber_et, phone);
        tap(register, R.id.register_verifyCode_btn);
        if (!idleUntil(() -> backend.Backend.smsCode(phone) != null, 10000)) {
            throw new AssertionError("no SMS code was sent to " + phone + ": " + ShadowToast.getTextOfLatestToast());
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

    /**
     * A new account that has told who it is (preparing for pregnancy) on the recognition screen;
     * returns the home page the app opens then.
     */
    public static HomePageActivity homeUser(String phone) {
        Activity recognition = newUser(phone);
        click(recognition, R.id.layout_prep_pregnancy);
        return follow(HomePageActivity.class, 10000);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
