package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AddFirstBabyActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.LoginActivity;
import com.pribelio.usereasyhin.activity.LoginGuideActivity;
import com.pribelio.usereasyhin.activity.RecordListActivity;
import com.pribelio.usereasyhin.activity.RegisterActivity;
import com.pribelio.usereasyhin.activity.SplashWebViewActivity;
import com.pribelio.usereasyhin.activity.UserRecognitionActivity;
import com.pribelio.usereasyhin.activity.WelcomeActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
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

    /** A finger's swipe from right to left across the middle of the window. */
    private static void swipeLeft(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        float y = decor.getHeight() / 2f;
        float from = decor.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * from / 11, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, from / 11, y, 0));
        AppDriver.idle(1000);
    }

    /** The first run: the launcher opens the guide; a finger swipes its pages and taps 开始. */
    private static LoginGuideActivity firstRun() {
        AppDriver.start(launcher());
        WelcomePagerActivity pager = AppDriver.follow(WelcomePagerActivity.class, 10000);
        ViewPager pages = pager.findViewById(R.id.introduce_pager);
        swipeLeft(pager);
        swipeLeft(pager);
        assertEquals(2, pages.getCurrentItem());
        AppDriver.idle(1500); // the start button fades in
        // a tap on the last page's picture, away from 开始, leaves the guide where it is
        View decor = pager.getWindow().getDecorView();
        AppDriver.touch(pager, decor.getWidth() / 2f, decor.getHeight() / 3f);
        assertFalse(pager.isFinishing());
        AppDriver.tap(pager, "开始");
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

    /**
     * A new user by finger: the guide, 注册 with the SMS code, 我有宝宝 and the first baby, the home
     * page and its tabs and banner, then the app's second start straight to the home page.
     */
    @Test
    public void aNewUserSignsUpAddsABabyAndWalksTheHomeTabs() {
        String phone = "13910000103";
        LoginGuideActivity guide = firstRun();
        AppDriver.tap(guide, "注册");
        RegisterActivity register = AppDriver.follow(RegisterActivity.class, 5000);
        AppDriver.type(register, R.id.register_phoneNumber_et, phone);
        AppDriver.tap(register, "获取验证码");
        assertTrue(AppDriver.idleUntil(() -> backend.Backend.smsCode(phone) != null, 10000));
        AppDriver.type(register, R.id.register_verifyCode_et, backend.Backend.smsCode(phone));
        AppDriver.type(register, R.id.register_passwd_et, "secret123");
        AppDriver.type(register, R.id.register_nickName_et, "Lily");
        AppDriver.tap(register, "我已阅读并同意");
        // the enabled button's white word stands on a coloured ground, not the light default one
        Button submit = register.findViewById(R.id.register_submit_btn);
        assertEquals(Color.WHITE, submit.getCurrentTextColor());
        assertEquals(register.getResources().getColor(R.color.eh_red), ((ColorDrawable) submit.getBackground()).getColor());
        AppDriver.tap(register, "注册");
        AppDriver.follow(LoginActivity.class, 10000);
        UserRecognitionActivity who = AppDriver.follow(UserRecognitionActivity.class, 15000);
        AppDriver.tap(who, "我有宝宝");
        AddFirstBabyActivity baby = AppDriver.follow(AddFirstBabyActivity.class, 5000);
        AppDriver.tap(baby, "女宝宝");
        AppDriver.tap(baby, "完成");
        HomePageActivity home = AppDriver.follow(HomePageActivity.class, 15000);
        // a mother with a baby sees her baby's stage first, and can switch to herself
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "现在处于新生儿期"), 10000));
        assertTrue(AppDriver.shows(home, "切换妈妈"));
        // the baby's age and stage each read on one line of the narrow header
        assertEquals(1, ((TextView) home.findViewById(R.id.patient_age)).getLineCount());
        assertEquals(1, ((TextView) home.findViewById(R.id.patient_period)).getLineCount());

        // the one banner the stand-in holds is shown, and no second, empty one beside it
        assertTrue(AppDriver.idleUntil(() -> home.findViewById(R.id.suspension_icon_2).isShown(), 5000));
        assertFalse(home.findViewById(R.id.suspension_icon_1).isShown());
        AppDriver.tap(home, R.id.suspension_icon_2);
        WebViewActivity banner = AppDriver.follow(WebViewActivity.class, 5000);
        assertEquals("https://api.medapp.example/p/webapp/event/vaccine.html", banner.getIntent().getStringExtra("url"));
        banner.finish();

        AppDriver.tap(home, "育儿");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "知识库"), 10000));
        AppDriver.tap(home, "问医");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "切换到产科"), 10000));
        AppDriver.tap(home, "留言");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "免费咨询专家"), 10000));
        // the stand-in's free doctors are all paediatricians: none is offered for obstetrics
        AppDriver.tap(home, "切换到产科");
        assertTrue(AppDriver.texts(home).toString(), AppDriver.idleUntil(() -> AppDriver.shows(home, "更多医生")
                && !AppDriver.shows(home, "免费咨询专家"), 10000));
        AppDriver.tap(home, "切换到儿科");
        AppDriver.tap(home, "我");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "问诊记录"), 10000));
        AppDriver.tap(home, "问诊记录");
        AppDriver.follow(RecordListActivity.class, 5000).finish();
        settle();

        AppDriver.start(launcher());
        HomePageActivity again = AppDriver.follow(HomePageActivity.class, 15000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(again, "现在处于新生儿期"), 10000));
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
