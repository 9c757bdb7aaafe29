package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.LoginGuideActivity;
import com.pribelio.usereasyhin.activity.SplashWebViewActivity;
import com.pribelio.usereasyhin.activity.WelcomeActivity;
import com.pribelio.usereasyhin.activity.WelcomePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Start-up, splash, first-run guide, deep links.
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    static {
        backend.Backend.start();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
    }

    /** The visible view of this id under root (the guide's pages each hold one start button). */
    private static View visible(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = visible(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The first run: the launcher opens the guide, whose last page's button opens the login guide. */
    private static LoginGuideActivity firstRun() {
        AppDriver.start(launcher());
        WelcomePagerActivity pager = AppDriver.follow(WelcomePagerActivity.class, 10000);
        ((ViewPager) pager.findViewById(R.id.introduce_pager)).setCurrentItem(2, false);
        AppDriver.idle(500);
        visible(pager.getWindow().getDecorView(), R.id.btn_start).performClick();
        LoginGuideActivity guide = AppDriver.follow(LoginGuideActivity.class, 5000);
        assertTrue(pager.isFinishing());
        return guide;
    }

    private static View webView(View root) {
        if (root instanceof WebView) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = webView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the screens open so far finish their work, and forgets what they started. */
    private static void settle() {
        AppDriver.idle(3000);
        while (AppDriver.nextStarted() != null) {
            // already followed
        }
    }

    @Test
    public void firstRunShowsTheGuideThenTheLoginGuide() {
        firstRun();
    }

    @Test
    public void aDeepLinkOpensItsHomeTab() {
        firstRun();
        AppDriver.homeUser("13910000101");
        settle();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("easyhinresume1797://web?pageindex=1"))
                .setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        AppDriver.start(link);
        HomePageActivity home = AppDriver.follow(HomePageActivity.class, 15000);
        assertEquals(2, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void aReturningUserTapsTheCachedSplashAndItsLinkSwitchesTheHomeTab() {
        firstRun();
        HomePageActivity home = AppDriver.homeUser("13910000102");
        settle();
        WelcomeActivity welcome = AppDriver.start(launcher());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.skip_icon).getVisibility());
        AppDriver.click(welcome, R.id.img_background);
        SplashWebViewActivity splash = AppDriver.follow(SplashWebViewActivity.class, 5000);
        assertEquals("https://api.medapp.example/p/webapp/event/spring.html", splash.getIntent().getStringExtra("url"));
        WebView page = (WebView) webView(splash.getWindow().getDecorView());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "easyhinresume1797://web?pageindex=8"));
        AppDriver.idle(500);
        assertTrue(splash.isFinishing());
        assertEquals(3, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void anOlderClientIsOfferedTheUpdateAndMayGoOn() {
        BasePribeLioApp.version1 = 1; // the version this client sends: older than the newest
        AppDriver.start(launcher());
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本上线", ((TextView) dialog.findViewById(R.id.text_tips)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        AppDriver.follow(WelcomePagerActivity.class, 5000);
        AppDriver.start(launcher()); // within the update period: asked no more
        AppDriver.follow(WelcomePagerActivity.class, 5000);
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }
}
