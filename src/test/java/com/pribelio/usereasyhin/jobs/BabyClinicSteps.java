package com.pribelio.usereasyhin.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.AppDriver;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Steps the profile, baby and clinic job tests share. */
final class BabyClinicSteps {

    private BabyClinicSteps() {
    }

    /**
     * The app's clock starts again with each test while its static time of the last tap stays,
     * which would make every tap of a later test look too quick; run before each test.
     */
    static void forgetEarlierTaps() {
        try {
            Field last = UiUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Some of the app's guards against double taps keep real time: lets a real second pass. */
    static void waitOutDoubleTapGuard() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether the app starts a screen of this class within the time (the screen itself is not started). */
    static boolean starts(Class<? extends Activity> screen, long timeoutMillis) {
        return AppDriver.idleUntil(() -> {
            Intent next = AppDriver.nextStarted();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        }, timeoutMillis);
    }

    /** Pauses a screen, as the system does when the screen it started comes over it. */
    static void pause(Activity screen) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppDriver.idle(500);
    }

    /**
     * A finger's drag through the window from one point straight down (or up) to another, held
     * still there before it lifts, so nothing is flung.
     */
    static void drag(Activity activity, float x, float fromY, float toY) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            AppDriver.idle(20);
            decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        AppDriver.idle(200);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, toY, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        AppDriver.idle(100);
    }

    /**
     * Drags a wheel picker with a finger by steps rows (a negative step brings the rows above the
     * middle one to the middle) and lets the wheel settle; it settles while the screen is drawn.
     */
    static void turnWheel(Activity activity, int wheelId, int steps) {
        View wheel = activity.findViewById(wheelId);
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float middle = at[1] + wheel.getHeight() / 2f;
        drag(activity, at[0] + wheel.getWidth() / 2f, middle, middle - steps * wheel.getHeight() / 5f);
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            AppDriver.idle(50);
            root.draw(new Canvas(screen));
        }
    }

    /** Presses the button with this text on the dialog shown last. */
    static void pressDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = withText(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text + " on the dialog");
        }
        // taps are some time apart; the app ignores quicker ones
        AppDriver.idle(1000);
        button.performClick();
        AppDriver.idle(100);
    }

    /** The first shown, enabled text view under the view whose text starts with this text, or null. */
    static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) && view.isEnabled()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
