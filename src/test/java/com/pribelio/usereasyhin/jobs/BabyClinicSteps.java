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

    /** Taps a view a second after the last tap (see waitOutDoubleTapGuard). */
    static void tap(View view) {
        waitOutDoubleTapGuard();
        view.performClick();
        AppDriver.idle(100);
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
     * Taps the row of a wheel picker that is steps rows below the middle one (above, for a negative
     * step) and lets the wheel roll there; it settles while the screen is drawn.
     */
    static void turnWheel(Activity activity, int wheelId, int steps) {
        View wheel = activity.findViewById(wheelId);
        float y = wheel.getHeight() / 2f + steps * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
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
