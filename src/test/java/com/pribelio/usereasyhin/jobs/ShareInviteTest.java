/*
 * Checks the share sheet, both from the Me tab's recommend entry and from a web page through its
 * JS bridge. shownPopup finds the sheet by polling the application's latest PopupWindow, and
 * finger taps a row of it with a real down and up touch, so the sheet's own touch handling decides
 * the outcome. The tests check the failure toasts and the JavaScript sent back to the page.
 * backend.Backend is started once as the class loads.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Share and invite.
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    static {
        backend.Backend.start();
    }

    private static PopupWindow shownPopup() {
        PopupWindow[] popup = new PopupWindow[1];
        // The idleUntil result is ignored, so this returns null, or a popup that is not showing,
        // if none shows within 5000 ms; callers assert on it.
        AppDriver.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing(), 5000);
        return popup[0];
    }

    private static void finger(PopupWindow sheet, int id) {
        View row = sheet.getContentView().findViewById(id), window = sheet.getContentView().getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The row's centre in window coordinates; for example, a row at (0, 600) sized 1080×120 is
        // touched at (540, 660).
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        // Down at time 0 and up at 80 ms are sent to the popup's root view, not the row, so
        // hit-testing and click handling run as for a real finger.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void userInvitesFriendsFromMe() {
        AppDriver.newUser("13970000101");
        // key_tab 4 opens the home page on its fifth tab, where text_recommend is.
        HomePageActivity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("key_tab", 4));
        AppDriver.idle(1000);
        AppDriver.click(home, R.id.text_recommend);
        PopupWindow sheet = shownPopup();
        assertTrue(sheet != null && sheet.isShowing());
        // each choice is a tap row across the sheet, reached by a finger at its middle
        View qq = sheet.getContentView().findViewById(R.id.btn_share_qq);
        // The btn_share_qq row must span its parent's full width and be at least 40 px tall.
        assertTrue(qq.getWidth() == ((View) qq.getParent()).getWidth() && qq.getHeight() >= 40);
        finger(sheet, R.id.btn_share_qq);
        AppDriver.idle(1000);
        // Tapping that row ends in a 分享失败 (share failed) toast and closes the sheet.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void pageSharesWhatItSetAndHearsOfTheMissingWeChat() {
        AppDriver.newUser("13970000102");
        WebViewActivity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Invite").putExtra("url", "https://api.medapp.example/p/webapp/invite.html"));
        View shareIcon = web.findViewById(R.id.title_right_iv);
        // The share icon stays hidden until the page supplies share info and a share state.
        assertEquals(View.GONE, shareIcon.getVisibility());
        // Through WebBridgeTest.page, the page passes a single-quoted JSON-like object to
        // setShareInfo, and setShareState(1) must then reveal the icon.
        WebBridgeTest.page(() -> {
            web.jsBridge.setShareInfo("{'title': '邀请有礼', 'desc': '注册得代金券', 'url': 'https://api.medapp.example/p/webapp/invite.html?from=13970000102'}");
            web.jsBridge.setShareState(1);
        });
        assertEquals(View.VISIBLE, shareIcon.getVisibility());
        AppDriver.click(web, R.id.title_right_iv);
        PopupWindow sheet = shownPopup();
        finger(sheet, R.id.btn_share_we_chat);
        AppDriver.idle(500);
        // The toast says the app for the chosen row is not installed.
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
        // the page hears that WeChat was chosen, and of no result
        WebView view = web.findViewById(R.id.webview_page_webview);
        // The last script sent to the view must start with a share.init call carrying errorCode 0
        // and platform 1.
        assertTrue(WebBridgeTest.lastJs(view).startsWith("javascript:WebView.share.init({\"errorCode\":0,\"platform\":1"));
        // the page opens the share sheet itself
        WebBridgeTest.page(() -> web.jsBridge.share("{'title': '邀请有礼', 'desc': '注册得代金券', 'url': 'https://api.medapp.example/p/webapp/invite.html'}"));
        assertTrue(shownPopup().isShowing());
        // 取消 this time tells the page of no choice (not WeChat again)
        view.loadUrl("javascript:void(0)");
        finger(sheet, R.id.btn_cancel);
        AppDriver.idle(500);
        assertEquals("javascript:void(0)", WebBridgeTest.lastJs(view));
    }
}
