/*
 * Checks the settings screen: where the version sits in the update row, both outcomes of the
 * update check, the long-press entry to the debug screen, and logout. One helper reaches
 * SettingActivity through a fresh user's home page and its fifth tab. The other starts the screen
 * directly with no user. backend.Backend, started as the class loads, answers the update check and
 * the logout.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AboutUsActivity;
import com.pribelio.usereasyhin.activity.DebugActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.LoginGuideActivity;
import com.pribelio.usereasyhin.activity.SettingActivity;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.utils.ServerEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Settings, about, update check, debug screen.
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static {
        backend.Backend.start();
    }

    /** A user's home page, then its Me tab's settings entry. */
    private static SettingActivity settings(String phone) {
        HomePageActivity home = AppDriver.homeUser(phone);
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        AppDriver.idle(500);
        AppDriver.click(home, R.id.text_setting);
        return AppDriver.follow(SettingActivity.class, 5000);
    }

    /**
     * Starts settings directly, with no user set up, for tests that need no session.
     */
    private static SettingActivity settings() {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    @Test
    public void theSettingsCheckForAnUpdateAndOpenTheAboutPage() {
        SettingActivity settings = settings("13912600001");
        // the version stands as the update row's value, at its right
        View row = settings.findViewById(R.id.text_check_update), version = settings.findViewById(R.id.text_version_name);
        // Compares window positions. The version's left edge must lie at or past the row's right
        // edge, and the two vertical centres may differ by at most 1 px to allow for integer
        // halving. For example, a row at y 100 with height 48 and a version at y 112 with height
        // 24 both centre at 124.
        int[] r = new int[2], v = new int[2];
        row.getLocationInWindow(r);
        version.getLocationInWindow(v);
        assertTrue(v[0] >= r[0] + row.getWidth()
                && Math.abs(v[1] + version.getHeight() / 2 - r[1] - row.getHeight() / 2) <= 1);
        AppDriver.click(settings, R.id.text_check_update);
        // 已是最新版本 means the client is already up to date. The toast is polled because the check
        // answers asynchronously.
        assertTrue(AppDriver.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppDriver.click(settings, R.id.text_about);
        AppDriver.follow(AboutUsActivity.class, 5000);
    }

    @Test
    public void anOlderClientIsOfferedTheUpdateAndMarkedNew() {
        // Setting the static BasePribeLioApp.version1 to 1 changes the version the client reports,
        // so the check finds a newer one.
        BasePribeLioApp.version1 = 1; // the version this client sends: older than the newest
        SettingActivity settings = settings();
        AppDriver.click(settings, R.id.text_check_update);
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本上线", ((TextView) dialog.findViewById(R.id.text_tips)).getText().toString());
        // its words stand on a white panel, not straight on the dimmed settings behind
        View panel = (View) dialog.findViewById(R.id.text_tips).getParent();
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) panel.getBackground()).getColor());
        // Once an update is known, the row shows the new-version mark and hides the version name.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.img_new_version).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.text_version_name).getVisibility());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // asked again, 确定 downloads the package and hands it to the installer
        AppDriver.click(settings, R.id.text_check_update);
        // Waits for a dialog other than the cancelled one, since the latest dialog stays the old
        // one until the new check answers.
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // A one-element array lets the lambda keep the intent it polls for, because captured
        // locals must be effectively final.
        Intent[] install = new Intent[1];
        assertTrue(AppDriver.idleUntil(() -> (install[0] = AppDriver.nextStarted()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The download ends in an ACTION_VIEW intent with the package-archive MIME type, and no
        // toast is shown along this path.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDebugScreenOpensByLongPressOutsideProductionOnly() {
        SettingActivity production = settings();
        // With the default environment, the long press starts nothing.
        production.findViewById(R.id.image_debug).performLongClick();
        assertNull(AppDriver.nextStarted());
        // Switches to the development environment before opening a new settings screen, so that
        // the same long press on that screen opens DebugActivity.
        ServerEnvironment.useDevEnvironment();
        SettingActivity development = settings();
        development.findViewById(R.id.image_debug).performLongClick();
        DebugActivity debug = AppDriver.follow(DebugActivity.class, 5000);
        // the environment in use is ticked where the user sees it
        android.widget.CheckedTextView developer = debug.findViewById(R.id.check_developer);
        assertTrue(developer.isChecked() && developer.getCheckMarkDrawable() != null);
    }

    @Test
    public void loggingOutEndsTheSessionAndReturnsToTheLoginGuide() {
        SettingActivity settings = settings("13912600002");
        AppDriver.click(settings, R.id.text_logout);
        // dialogExit_exit_tv is the confirm choice of the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogExit_exit_tv).performClick();
        AppDriver.follow(LoginGuideActivity.class, 10000);
        assertFalse(UserManager.hasPersonalInfo());
        // The first service stopped after logout is this app's NewMsgNotifyReceiverService, not
        // the common package's class of the same simple name.
        assertEquals(NewMsgNotifyReceiverService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
