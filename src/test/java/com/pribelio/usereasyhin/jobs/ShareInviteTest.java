package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Job 25: share and invite.
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    static {
        backend.Backend.start();
    }

    private static PopupWindow shownPopup() {
        PopupWindow[] popup = new PopupWindow[1];
        AppDriver.idleUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing(), 5000);
        return popup[0];
    }

    @Test
    public void userInvitesFriendsFromMe() {
        AppDriver.newUser("13970000101");
        HomePageActivity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("key_tab", 4));
        AppDriver.idle(1000);
        AppDriver.click(home, R.id.text_recommend);
        PopupWindow sheet = shownPopup();
        assertTrue(sheet != null && sheet.isShowing());
        sheet.getContentView().findViewById(R.id.btn_share_qq).performClick();
        AppDriver.idle(1000);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!sheet.isShowing());
    }
}
