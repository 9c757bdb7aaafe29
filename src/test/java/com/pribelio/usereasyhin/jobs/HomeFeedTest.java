/*
 * Drives the home screen and its popups under Robolectric against the in-process backend, which
 * the static block starts once per class. Before each test the two static holders are cleared; the
 * test then signs a new user in by phone number through AppDriver, polls with idleUntil until the
 * feed has loaded, and checks texts, view positions, dialogs and popup windows. Screens the app
 * asks to start are read from AppDriver.nextStarted, which startedIntent drains up to the first
 * match, and popup returns the latest popup window the application shadow recorded. Each test uses
 * a phone number no other test here uses.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AddBabyActivity;
import com.pribelio.usereasyhin.activity.CashCouponActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.InputExpectedDayActivity;
import com.pribelio.usereasyhin.activity.MyWarrantyActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.popup.HomeActivityWindow;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.UrlRouter;
import com.pribelio.usereasyhin.utils.UserConfigHolder;
import com.pribelio.usereasyhin.view.HomePeriodView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Home feed and pregnancy/baby stage.
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    static {
        backend.Backend.start();
    }

    /** Each test is a fresh start of the app: no earlier test's user config or stage in memory. */
    @Before
    public void freshProcess() {
        UserConfigHolder.clear();
        PatientPeriodManager.clear();
    }

    @Test
    public void homeShowsStageFeedAndActivityPopup() {
        // homeUser signs in with this number and hands back the home screen, so the waits below
        // start from a live HomePageActivity.
        HomePageActivity home = AppDriver.homeUser("13930000010");
        // Only this first check waits, up to 10000 ms, for the feed; the following shows checks
        // run at once because the same load fills them.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "宝宝发热怎么办"), 10000));
        assertTrue(AppDriver.shows(home, "现在处于备孕期"));
        assertTrue(AppDriver.shows(home, "宝宝8月 男"));
        assertTrue(AppDriver.shows(home, "王晓兰"));
        // the recommended doctors are named once, by their section, not again on each doctor
        assertEquals(1, java.util.Collections.frequency(AppDriver.texts(home), "推荐医生"));
        // each recommended doctor's picture stands at the left of the name, not between the specialty and the rating
        View doctor = home.findViewById(R.id.layout_period_recommend_doctor);
        // Window coordinates are used rather than getLeft, so the two views are compared even
        // though they may sit in different parents inside the card.
        int[] avatar = new int[2], name = new int[2];
        doctor.findViewById(R.id.img_avatar).getLocationInWindow(avatar);
        doctor.findViewById(R.id.text_name).getLocationInWindow(name);
        // The avatar's right edge must not pass the name's left edge: an avatar at x 16 with width
        // 48 ends at 64, so the name must start at 64 or later; the card must also be under 130 px
        // tall.
        assertTrue(avatar[0] + doctor.findViewById(R.id.img_avatar).getWidth() <= name[0] && doctor.getHeight() < 130);
        // on a first run the 问医 button wears its tag, which says what it offers
        assertTrue(AppDriver.texts(home).contains("可预约"));
        // popup() is re-read on each poll, since a later popup replaces the latest one; it must be
        // a HomeActivityWindow, not just any popup.
        assertTrue(AppDriver.idleUntil(() -> popup() instanceof HomeActivityWindow && popup().isShowing(), 5000));
    }

    @Test
    public void motherAtHerDueDateIsAskedWhetherTheBabyIsBorn() {
        // newUser returns the first screen shown to the new user; clicking the pregnancy row leads
        // to the due-date picker.
        AppDriver.click(AppDriver.newUser("13930000016"), R.id.layout_pregnancy);
        // the picker starts on today: the due date has come
        AppDriver.click(AppDriver.follow(InputExpectedDayActivity.class, 5000), R.id.btn_done);
        HomePageActivity home = AppDriver.follow(HomePageActivity.class, 10000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "现在处于孕晚期"), 10000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Answering "born" makes the app ask for AddBabyActivity, which is only recorded, so the
        // test starts it by hand below.
        BabyClinicSteps.pressDialogButton("出生了");
        // the new baby's allergy, typed under 有过敏史, is saved with her
        android.app.Activity add = AppDriver.start(startedIntent(AddBabyActivity.class));
        AppDriver.type(add, R.id.edit_name, "Mia");
        AppDriver.tap(add, R.id.tv_girl);
        AppDriver.click(add, R.id.layout_birthday);
        // Saving the date dialog unchanged keeps the date it opened with.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_save).performClick();
        AppDriver.tap(add, "过敏史");
        popup().getContentView().findViewById(R.id.text_has_allergy).performClick();
        AppDriver.type(add, R.id.edit_allergy, "花粉");
        // no clinic patients were handed to the page: there is nothing to link, and the row says so
        AppDriver.tap(add, "暂无可关联项");
        // Drains every intent still queued, failing if any targets the patient-association screen;
        // the loop ends when nextStarted returns null, leaving the queue empty.
        for (Intent next; (next = AppDriver.nextStarted()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).endsWith("AssociatedCliniePatientActivity}"));
        }
        AppDriver.click(add, R.id.title_right_btn);
        // The page finishes itself only after the save completes, so waiting on isFinishing orders
        // the backend read after the write.
        assertTrue(AppDriver.idleUntil(add::isFinishing, 10000));
        assertEquals("花粉", backend.Backend.babies("13930000016").get(0).get("allergy_desc"));
    }

    @Test
    public void activityPopupShowsOncePerVersion() {
        HomePageActivity home = AppDriver.homeUser("13930000011");
        assertTrue(AppDriver.idleUntil(() -> popup() != null && popup().isShowing(), 10000));
        // Kept so the restarted home below can be checked for showing a different popup.
        PopupWindow first = popup();
        // the clinic holds a record under her phone: once the popup is closed the home tells her of it
        backend.Backend.clinicPatient("13930000011", "Liu Doudou", "男", "2025-03-04", "");
        first.getContentView().findViewById(R.id.btn_close).performClick();
        assertFalse(first.isShowing());
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(MessageConsultTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0,
                "您在诊所的门诊记录已同步，可在“我 - 门诊记录”中查看") != null);
        HomePageActivity again = AppDriver.start(new Intent(home, HomePageActivity.class));
        AppDriver.idleUntil(() -> AppDriver.shows(again, "宝宝发热怎么办"), 10000);
        AppDriver.idle(1000);
        // Passes if no new popup came (the latest is still the first) or the newer one is not
        // showing.
        assertTrue(popup() == first || !popup().isShowing());
    }

    @Test
    public void newUserBonusBannerOpensCouponsAndStaysClosed() {
        HomePageActivity home = AppDriver.homeUser("13930000012");
        View image = home.findViewById(R.id.img_give_cash_coupon);
        // The banner gets its click listener only once its data arrives, so clicking earlier would
        // do nothing.
        assertTrue(AppDriver.idleUntil(image::hasOnClickListeners, 10000));
        AppDriver.click(home, R.id.img_give_cash_coupon);
        startedIntent(CashCouponActivity.class);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.layout_give_cash_coupon)).getChildCount());
        HomePageActivity again = AppDriver.start(new Intent(home, HomePageActivity.class));
        AppDriver.idle(3000);
        // A restarted home with no listener on the image means the banner is no longer offered.
        assertFalse(again.findViewById(R.id.img_give_cash_coupon).hasOnClickListeners());
    }

    @Test
    public void periodButtonsSwitchTheStageShown() {
        HomePageActivity home = AppDriver.homeUser("13930000013");
        HomePeriodView periods = home.findViewById(R.id.period_view);
        assertTrue(AppDriver.idleUntil(() -> periods.getChildCount() == 4, 10000));
        TextView current = (TextView) periods.getChildAt(0);
        TextView early = (TextView) periods.getChildAt(1);
        // Buttons show a short label until chosen: child 0 reads the short form, then its full
        // name after its click; choosing child 1 shortens child 0 again. performClick runs even on
        // the INVISIBLE child.
        assertEquals("备", current.getText().toString());
        assertEquals(View.INVISIBLE, early.getVisibility());
        current.performClick();
        assertEquals("备孕期", current.getText().toString());
        early.performClick();
        assertEquals("孕早期", early.getText().toString());
        assertEquals("备", current.getText().toString());
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "宝宝发热怎么办"), 10000));
    }

    @Test
    public void homeEntriesLeadToTheirScreens() {
        HomePageActivity home = AppDriver.homeUser("13930000014");
        // the new user's coupon picture shows over the home with its close button; closed, it frees the entries
        View close = home.findViewById(R.id.btn_close_give);
        // The close button must be on screen before the tap, or the entries below stay covered.
        assertTrue(AppDriver.idleUntil(close::isShown, 10000));
        AppDriver.tap(home, R.id.btn_close_give);
        View banner = home.findViewById(R.id.suspension_icon_2);
        assertTrue(AppDriver.idleUntil(() -> banner.getVisibility() == View.VISIBLE, 10000));
        // it shows the banner's picture, not an unseen tap area
        assertTrue(AppDriver.idleUntil(() -> ((ImageView) banner).getDrawable() != null, 10000));
        AppDriver.click(home, R.id.suspension_icon_2);
        Intent campaign = startedIntent(WebViewActivity.class);
        // The campaign URL comes from the backend's banner data and is passed unchanged in the
        // "url" extra.
        assertEquals("https://api.medapp.example/p/webapp/event/vaccine.html", campaign.getStringExtra("url"));

        // the feed scrolls up to today's knowledge; a finger opens it, then an entry tile
        ((ScrollView) home.findViewById(R.id.scroll_layout)).scrollTo(0, 200);
        AppDriver.tap(home, "宝宝发热怎么办");
        assertEquals("https://api.medapp.example/p/webapp/article/1.html", startedIntent(WebViewActivity.class).getStringExtra("url"));
        AppDriver.tap(home, "急速问诊");
        // Tab 2 is the tab the first test opens to reach the department list.
        assertEquals(2, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());

        // The custom-scheme link with pageindex=3 switches home to tab 4 and also asks for
        // MyWarrantyActivity, which startedIntent then finds.
        UrlRouter.handleUrl(home, "easyhinresume1797://web?pageindex=3");
        AppDriver.idle(1000);
        assertEquals(4, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
        MyWarrantyActivity warranty = AppDriver.start(startedIntent(MyWarrantyActivity.class));
        assertTrue(AppDriver.shows(warranty, "我的保障"));
        WebView page = warranty.findViewById(R.id.web_view);
        // The WebView shadow records the URL handed to loadUrl, so only its ending is compared.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("p/webapp/app_client/skip_to_insur.html"));
    }

    @Test
    public void aScannedDoctorsBonusLeadsToTheConsultTab() {
        android.app.Activity recognition = AppDriver.newUser("13930000019");
        // Records a scan of doctor 900001 for this user, which the home later turns into the bonus
        // dialog.
        assertTrue(backend.Backend.doctorScan("13930000019", 900001));
        AppDriver.click(recognition, R.id.layout_prep_pregnancy);
        HomePageActivity home = AppDriver.follow(HomePageActivity.class, 10000);
        // A one-slot array lets the lambda store the match, since captured locals must be
        // effectively final.
        android.app.Dialog[] bonus = new android.app.Dialog[1];
        assertTrue(AppDriver.idleUntil(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = d.findViewById(R.id.text_content);
                // Every shown dialog is checked and the last one that is showing and whose text
                // starts with the doctor's name and title is kept.
                if (d.isShowing() && text != null && text.getText().toString().startsWith("王晓兰 主任医师")) {
                    bonus[0] = d;
                }
            }
            return bonus[0] != null;
        }, 10000));
        // the stand-in's answer names what the dialog reads: the doctor's department and the bonus picture
        assertTrue(((TextView) bonus[0].findViewById(R.id.text_content)).getText().toString().contains("市妇幼保健院 • 儿科"));
        assertTrue(bonus[0].findViewById(R.id.image_content).isShown());
        bonus[0].findViewById(R.id.btn_positive).performClick();
        AppDriver.idle(500);
        assertEquals(2, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    private static PopupWindow popup() {
        // Returns null until some popup window has been shown, which is why the checks at 462 test
        // for null first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The screen of that class the app started (other screens started before it are passed over). */
    private static Intent startedIntent(Class<?> screen) {
        Intent next;
        while ((next = AppDriver.nextStarted()) != null) {
            // Intents without a component are skipped; the fully qualified class name is compared,
            // so same-named classes in other packages do not match.
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        // Intents passed over are consumed, so a later call cannot find a screen this one skipped.
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }
}
