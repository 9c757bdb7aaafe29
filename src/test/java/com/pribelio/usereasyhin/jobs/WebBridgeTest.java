package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.SplashWebViewActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.activity.XgNotificationActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Web pages and their JS bridge.
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    static {
        // Later calls return at once, so the servers stay shared by every test; they must be up
        // before any activity makes a request.
        backend.Backend.start();
    }

    /** Runs a page's call of the bridge on a thread of its own, as the WebView does. */
    static void page(Runnable call) {
        // A one-element array lets the handler lambda hand the thread's throwable back to this
        // method once the thread has ended.
        Throwable[] thrown = new Throwable[1];
        Thread t = new Thread(call, "JavaBridge");
        t.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        t.start();
        // Waits, with a limit of 5000, until the bridge thread has finished.
        AppDriver.idleUntil(() -> !t.isAlive(), 5000);
        // Fails with the thrown error's text; when nothing was thrown, String.valueOf gives "null"
        // and the assertion passes.
        assertNull(String.valueOf(thrown[0]), thrown[0]);
    }

    /**
     * Robolectric's shadow keeps the last string passed to loadUrl, so it shows page URLs and
     * javascript: callbacks alike, and null before any load.
     */
    static String lastJs(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void pageGetsTokenAndOpensAnotherPage() {
        String phone = "13970000201";
        AppDriver.newUser(phone);
        WebViewActivity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Events").putExtra("url", "https://api.medapp.example/p/webapp/events.html"));
        WebView view = web.findViewById(R.id.webview_page_webview);
        assertEquals("https://api.medapp.example/p/webapp/events.html", lastJs(view));
        page(() -> web.jsBridge.getAssessToken());
        assertTrue(AppDriver.idleUntil(() -> lastJs(view).startsWith("javascript:callBackTokenInformation"), 5000));
        // The callback must carry the token the backend stored for this phone's account.
        assertTrue(lastJs(view).contains((String) backend.Backend.account(phone).get("_token")));
        page(() -> web.jsBridge.resetTitle("活动详情"));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(web, "活动详情"), 5000));
        // Resets the double-click guard, so awakeCallPhone is not dropped as a repeat click made
        // too soon after an earlier one.
        NoDoubleClickUtlis.initLastClickTime();
        page(() -> web.jsBridge.awakeCallPhone("4001234567"));
        assertTrue(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().dismiss();
        // the page's fast consult with its doctor (the id under the key the handler reads) leads to the order's payment
        page(() -> web.jsBridge.emergencyWithDoctorID("{'': 900001}"));
        AppDriver.follow(com.pribelio.usereasyhin.activity.PayActivity.class, 5000);
        page(() -> web.jsBridge.openPage("https://api.medapp.example/p/webapp/detail.html"));
        WebViewActivity next = AppDriver.follow(WebViewActivity.class, 5000);
        assertEquals("https://api.medapp.example/p/webapp/detail.html",
                lastJs(next.findViewById(R.id.webview_page_webview)));
    }

    @Test
    public void pageRequestGetsTheServersResultItCanParse() throws Exception {
        AppDriver.newUser("13970000204");
        WebViewActivity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Doctor").putExtra("url", "https://api.medapp.example/p/webapp/doctor.html"));
        WebView view = web.findViewById(R.id.webview_page_webview);
        page(() -> web.jsBridge.doRequest("{\"cmd\": 262, \"params\": [{\"key\": \"doctor_id\", \"type\": \"int\", \"value\": 900001}],"
                + " \"result\": [{\"key\": \"doctor_name\", \"type\": \"string\"}]}", "onDoctor"));
        assertTrue(AppDriver.idleUntil(() -> lastJs(view).startsWith("javascript:(onDoctor)("), 5000));
        // the page reads the single-quoted answer and then its result, the server's JSON
        String js = lastJs(view);
        // Cuts the prefix and the closing parenthesis: "javascript:(onDoctor)('{...}')" leaves
        // "'{...}'", which JSONTokener reads as a single-quoted string.
        String answer = (String) new org.json.JSONTokener(js.substring("javascript:(onDoctor)(".length(), js.length() - 1)).nextValue();
        org.json.JSONObject reply = new org.json.JSONObject(answer);
        assertEquals(0, reply.getInt("error_code"));
        // The result field is itself a JSON string that the page parses a second time.
        assertEquals("王晓兰", new org.json.JSONObject(reply.getString("result")).getString("doctor_name"));
    }

    @Test
    public void pushClickOpensThePageItCarries() {
        AppDriver.newUser("13970000202");
        Intent click = new Intent(RuntimeEnvironment.getApplication(), XgNotificationActivity.class)
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"notifycmd\": 1, \"notifybody\": \"https://api.medapp.example/p/webapp/event/1.html\"}");
        XgNotificationActivity page = AppDriver.start(click);
        assertEquals("https://api.medapp.example/p/webapp/event/1.html", lastJs(page.findViewById(R.id.web_xg_notification)));
        // any other command carries no page
        Intent other = new Intent(RuntimeEnvironment.getApplication(), XgNotificationActivity.class)
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"notifycmd\": 2, \"notifybody\": \"https://api.medapp.example/x.html\"}");
        XgNotificationActivity none = AppDriver.start(other);
        // With notifycmd 2 the activity loads nothing, so the shadow still holds null.
        assertNull(lastJs(none.findViewById(R.id.web_xg_notification)));
    }

    @Test
    public void splashPageLeadsBackToTheTabItNames() throws Exception {
        AppDriver.newUser("13970000203");
        // The field is static, so setLong takes a null target; zeroing it keeps the splash page's
        // back press from being ignored as a double click.
        java.lang.reflect.Field last = NoDoubleClickUtlis.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        SplashWebViewActivity splash = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SplashWebViewActivity.class)
                .putExtra("title", "加载中……").putExtra("url", "https://api.medapp.example/p/webapp/splash.html")
                .putExtra("key_page_index", 2));
        // Drains the intents already started, such as the log-in screens, so the next
        // nextStarted() returns only what the back press starts.
        while (AppDriver.nextStarted() != null) {
            // the screens of the log-in
        }
        splash.onBackPressed();
        Intent home = AppDriver.nextStarted();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The splash page was opened with key_page_index 2; going back names tab 4 and passes 2 on
        // as its sub-tab.
        assertEquals(4, home.getIntExtra("key_tab", -1));
        assertEquals(2, home.getIntExtra("key_sub_tab", -1));
        assertTrue(splash.isFinishing());
    }
}
