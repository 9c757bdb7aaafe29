/*
 * Opens the tip screen from a five-star phone-consult rating, picks a tip and pays it through the
 * app's pay screen, then checks both the thanks popup and the tip record the backend stores. Each
 * test uses its own user and consult id, so each finds exactly one tip record of its own. The tip
 * screen is built with an ActivityController, so the test can pause and resume it after paying.
 * The pay result is then read again when the screen is resumed. One test pays and expects the
 * thanks. The other first checks the layout of the tip-choice popups, then refuses payment and
 * expects neither thanks nor a paid record.
 */
package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.jobs.ConsultSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorTelEvaluateActivity;
import com.pribelio.usereasyhin.activity.PayActivity;
import com.pribelio.usereasyhin.activity.RewardDoctorActivity;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.popup.RewardFinishWindow;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Rate and tip the doctor.
@RunWith(RobolectricTestRunner.class)
public class RewardDoctorTest {

    static {
        // Runs once, when the class is first initialised, so the backend is up before either test.
        backend.Backend.start();
    }

    /** The tip screen, opened from the five-star rating of a phone consult with the doctor. */
    private static ActivityController<RewardDoctorActivity> openTipScreen(long telId) {
        // The consult goes to the rating screen as an extra, with its id, status and patient name
        // set. The tip is later looked up by that id.
        TelConsult consult = new TelConsult();
        consult.setTelId(telId);
        consult.setStatus(900003);
        consult.setPatientName("张慧");
        // The rating is parsed with Gson from inline JSON holding a five-star general rating and
        // an empty tag list, and is passed as the evaluate extra.
        DoctorTelEvaluateActivity evaluate = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                DoctorTelEvaluateActivity.class).putExtra("consult", consult).putExtra("evaluate", new com.google.gson.Gson()
                .fromJson("{\"general_appraise\":{\"star\":5},\"tag_list\":[]}", com.pribelio.usereasyhin.entity.TelEvaluateEntity.class)));
        tap(evaluate.findViewById(R.id.layout_reward));
        // Tapping the reward row must start the tip screen, and no other screen.
        Intent tip = AppDriver.nextStarted();
        assertEquals(RewardDoctorActivity.class.getName(), tip.getComponent().getClassName());
        // Built and set up from that intent through a controller, so the caller can later pause
        // and resume it.
        return Robolectric.buildActivity(RewardDoctorActivity.class, tip).setup();
    }

    private static Intent payScreen() {
        // A lambda cannot assign a local variable, so a one-element array carries the intent found
        // inside idleUntil back out.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.idleUntil(() -> (next[0] = AppDriver.nextStarted()) != null, 8000));
        // The started screen must be the pay screen. Any other screen fails the test.
        assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Map<String, Object> storedTip(long telId) {
        List<Map<String, Object>> tips = backend.Backend.records("rewards", "interrogation_id", telId);
        // There must be exactly one tip record for the consult. Finding none or two fails the
        // test.
        assertEquals(1, tips.size());
        return tips.get(0);
    }

    @Test
    public void aPaidTipIsThanked() {
        AppDriver.newUser("13950000201");
        ActivityController<RewardDoctorActivity> tipScreen = openTipScreen(1395020101L);
        // The flower tip leads to a pay screen asking 6.00元.
        AppDriver.click(tipScreen.get(), R.id.btn_flower);
        Intent payScreen = payScreen();
        PayActivity pay = AppDriver.start(payScreen);
        assertTrue(AppDriver.shows(pay, "6.00元"));
        ConsultSteps.payByWeChat(pay, payScreen);
        assertTrue(AppDriver.idleUntil(pay::isFinishing, 8000));
        // Pausing and resuming the tip screen makes it resume after payment, as it would on
        // returning from the pay screen.
        tipScreen.pause().resume();
        assertTrue("the thanks show", AppDriver.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow() instanceof RewardFinishWindow, 8000));
        // the doctor's picture stands in the middle of the screen, not over the title's back arrow
        android.view.View thanks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.view.View avatar = thanks.findViewById(R.id.img_doctor_avatar);
        // The avatar must be centred within 2 pixels and sit below the top third. For example, a
        // 320-wide popup with an 80-wide avatar at left 120 gives 240 + 80 - 320 = 0.
        assertTrue(Math.abs(2 * avatar.getLeft() + avatar.getWidth() - thanks.getWidth()) <= 2 && avatar.getTop() > thanks.getHeight() / 3);
        Map<String, Object> tip = storedTip(1395020101L);
        // The backend stores 600 for the 6.00元 shown, so amounts are stored in hundredths.
        assertEquals(600, tip.get("reward_money"));
        // The stored doctor_id equals the value given to setStatus when the consult was built.
        assertEquals(900003, tip.get("doctor_id"));
        assertEquals(1, tip.get("_paid"));
    }

    @Test
    public void aRefusedTipPaymentIsNeitherPaidNorThanked() {
        AppDriver.newUser("13950000202");
        ActivityController<RewardDoctorActivity> tipScreen = openTipScreen(1395020201L);
        // the other tips' choices stand on a white panel at the screen's foot, not over the title
        for (int choice : new int[] {R.id.btn_mind, R.id.btn_custom_thank}) {
            AppDriver.click(tipScreen.get(), choice);
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The panel is the parent of the confirm button, and its background must be plain
            // white.
            android.view.View panel = (android.view.View) window.getContentView().findViewById(R.id.btn_confirm).getParent();
            assertTrue(panel.getBackground() instanceof android.graphics.drawable.ColorDrawable
                    && ((android.graphics.drawable.ColorDrawable) panel.getBackground()).getColor() == android.graphics.Color.WHITE);
            // The panel's bottom equals the popup content's height, so it reaches the foot of the
            // popup.
            assertEquals(window.getContentView().getHeight(), panel.getBottom());
            // 确定 and 取消 are full-width finger-sized rows under the choice (they stood as bare words over it)
            android.view.View confirm = window.getContentView().findViewById(R.id.btn_confirm);
            // Confirm must be at least 48 pixels tall and above cancel. The choice's amount view
            // must be above confirm: text_money for btn_mind, et_reward_money for the custom tip.
            assertTrue(confirm.getHeight() >= 48 && LegacyScreensTest.above(confirm, window.getContentView().findViewById(R.id.btn_cancel))
                    && LegacyScreensTest.above(window.getContentView().findViewById(choice == R.id.btn_mind ? R.id.text_money : R.id.et_reward_money), confirm));
            window.dismiss();
        }
        AppDriver.click(tipScreen.get(), R.id.btn_flag);
        PayActivity pay = AppDriver.start(payScreen());
        ConsultSteps.payByAlipayRefused(pay);
        // A refused payment leaves the pay screen open.
        assertFalse(pay.isFinishing());
        tipScreen.pause().resume();
        AppDriver.idle(2000);
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Passes if there is no popup at all, or if the latest one is anything but the thanks
        // window.
        assertFalse(shown instanceof RewardFinishWindow);
        Map<String, Object> tip = storedTip(1395020201L);
        // The flag tip is stored as 1600, which is 16.00 in the same hundredths.
        assertEquals(1600, tip.get("reward_money"));
        // The record exists but is not marked as paid.
        assertNotEquals(1, tip.get("_paid"));
    }
}
