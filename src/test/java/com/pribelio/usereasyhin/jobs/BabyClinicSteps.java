package com.pribelio.usereasyhin.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.AppDriver;

import java.lang.reflect.Field;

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

    /** Taps a view a second after the last tap: some of the app's guards against double taps keep real time. */
    static void tap(View view) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        AppDriver.idle(100);
    }

    /** Whether the app starts a screen of this class within the time (the screen itself is not started). */
    static boolean starts(Class<? extends Activity> screen, long timeoutMillis) {
        return AppDriver.idleUntil(() -> {
            Intent next = AppDriver.nextStarted();
            return next != null && next.getComponent().getClassName().equals(screen.getName());
        }, timeoutMillis);
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppDriver.idle(500);
    }
}
