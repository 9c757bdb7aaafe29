package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Job 27: web pages and their JS bridge.
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    static {
        backend.Backend.start();
    }

    /** Runs a page's call of the bridge on a thread of its own, as the WebView does. */
    static void page(Runnable call) {
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        AppDriver.idleUntil(() -> !t.isAlive(), 5000);
    }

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
        assertTrue(lastJs(view).contains((String) backend.Backend.account(phone).get("_token")));
        page(() -> web.jsBridge.openPage("https://api.medapp.example/p/webapp/detail.html"));
        WebViewActivity next = AppDriver.follow(WebViewActivity.class, 5000);
        assertEquals("https://api.medapp.example/p/webapp/detail.html",
                lastJs(next.findViewById(R.id.webview_page_webview)));
    }
}
