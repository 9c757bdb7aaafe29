package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.AppDriver.click;
import static com.pribelio.usereasyhin.AppDriver.idleUntil;
import static com.pribelio.usereasyhin.AppDriver.newUser;
import static com.pribelio.usereasyhin.AppDriver.shows;
import static com.pribelio.usereasyhin.AppDriver.start;
import static com.pribelio.usereasyhin.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.CashCouponActivity;
import com.pribelio.usereasyhin.activity.NewCardCouponsActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Coupons and cards wallet.
@RunWith(RobolectricTestRunner.class)
public class CouponWalletTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void redeemCodeAddsCouponToWallet() {
        newUser("13980000001");
        Activity wallet = start(new Intent(RuntimeEnvironment.getApplication(), NewCardCouponsActivity.class));
        // its two tabs, 现金券 and 服务卡, share the window's width
        View cardsTab = ((com.pribelio.usereasyhin.view.PagerTabScript) wallet.findViewById(R.id.tab_script)).getTabView(1);
        int[] at = new int[2];
        cardsTab.getLocationInWindow(at);
        assertEquals(wallet.getWindow().getDecorView().getWidth(), at[0] + cardsTab.getWidth());
        type(wallet, R.id.edit_code, "welcomecouponten");
        click(wallet, R.id.btn_exchange);
        assertTrue(idleUntil(() -> redeemed() != null, 10000));
        redeemed().findViewById(R.id.btn_positive).performClick();
        assertTrue(idleUntil(() -> shows(wallet, "10元代金券"), 10000));
        // the coupon reads as one row: its amount at the left of its name
        View row = DoctorsTest.rowOf(wallet, "10元代金券");
        assertTrue(DoctorsTest.beside(row.findViewById(R.id.text_money), row.findViewById(R.id.text_ticket_name)) && row.getHeight() < 180);
        // a finger on the coupon's 立即使用 takes the user back to the home page to use it
        AppDriver.tap(wallet, "立即使用");
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void usedUnknownAndMalformedCodesAreRefused() {
        newUser("13980000002");
        Activity coupons = start(new Intent(RuntimeEnvironment.getApplication(), CashCouponActivity.class));
        // with no coupon yet, the empty notice shows whole in the window
        assertTrue(idleUntil(() -> {
            View note = coupons.findViewById(R.id.tv_text_gray);
            Rect seen = new Rect();
            return note != null && note.isShown() && note.getGlobalVisibleRect(seen) && seen.height() == note.getHeight();
        }, 10000));
        // the code box names what goes in it
        assertEquals("兑换码", String.valueOf(((TextView) coupons.findViewById(R.id.edit_code)).getHint()));
        // while it is empty, 兑换 is greyed as the code greys it for an empty box (a tap does nothing)
        assertEquals(0xFF9B9B9B, ((TextView) coupons.findViewById(R.id.btn_exchange)).getCurrentTextColor());
        assertTrue(redeem(coupons, "PHONECONSULTCOUP", null));
        redeemed().findViewById(R.id.btn_positive).performClick();
        // listed with the wallet's other coupons, valid for the offer's 60 days
        String until = "有效期至 " + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 60 * 86400000L));
        assertTrue(idleUntil(() -> shows(coupons, "电话咨询代金券") && shows(coupons, until), 10000));
        assertTrue(redeem(coupons, "PHONECONSULTCOUP", "该兑换码已使用"));
        assertTrue(redeem(coupons, "NOSUCHCOUPONCODE", "兑换码无效"));
        assertTrue(redeem(coupons, "WELCOME10", "兑换码格式不正确"));
        // the title button says what it opens: the rules page
        AppDriver.tap(coupons, "使用规则");
        assertEquals(WebViewActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    /** Types the code and redeems it: true when it ends in the given toast, or the success dialog for null. */
    private static boolean redeem(Activity screen, String code, String toast) {
        ShadowToast.reset();
        type(screen, R.id.edit_code, code);
        click(screen, R.id.btn_exchange);
        return idleUntil(() -> toast == null ? redeemed() != null : toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The dialog that tells of a redeemed code, while it shows. */
    private static Dialog redeemed() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.text_content) != null
                && ((TextView) dialog.findViewById(R.id.text_content)).getText().toString().startsWith("兑换成功") ? dialog : null;
    }
}
