package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.AppDriver.click;
import static com.pribelio.usereasyhin.AppDriver.follow;
import static com.pribelio.usereasyhin.AppDriver.idle;
import static com.pribelio.usereasyhin.AppDriver.idleUntil;
import static com.pribelio.usereasyhin.AppDriver.newUser;
import static com.pribelio.usereasyhin.AppDriver.nextStarted;
import static com.pribelio.usereasyhin.AppDriver.shows;
import static com.pribelio.usereasyhin.AppDriver.start;
import static com.pribelio.usereasyhin.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.LogoutRequest;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ActivateCardActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.MemberCenterOrderActivity;
import com.pribelio.usereasyhin.activity.MyPayChangeActivity;
import com.pribelio.usereasyhin.activity.MyVipCardActivity;
import com.pribelio.usereasyhin.activity.NewCardCouponsActivity;
import com.pribelio.usereasyhin.activity.NewMemberCenterActivity;
import com.pribelio.usereasyhin.activity.PayActivity;
import com.pribelio.usereasyhin.activity.VipCardListActivity;
import com.pribelio.usereasyhin.activity.VipServiceCardActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.entity.EHOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Membership / VIP cards and health plans.
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void redeemedPlanCodeShowsInHealthPlans() {
        newUser("13980000201");
        // the Me tab's last entry, 兑换, opens the redeem screen
        Activity me = start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("key_tab", 4));
        idle(1000);
        // no empty VIP badge on the Me tab of a user who isn't VIP
        assertEquals(0, me.findViewById(R.id.img_vip).getHeight());
        BabyClinicSteps.drag(me, 160, 400, 100);
        nextStarted();
        // before any plan or VIP, the centre's short header shows its welcome whole
        AppDriver.tap(me, "健康计划");
        Activity center = follow(NewMemberCenterActivity.class, 5000);
        assertTrue(idleUntil(() -> shows(center, "欢迎您"), 10000));
        TextView welcome = center.findViewById(R.id.text_welcome);
        Rect shown = new Rect();
        assertTrue(welcome.getHeight() >= welcome.getLineHeight() && welcome.getGlobalVisibleRect(shown) && shown.height() == welcome.getHeight());
        // no empty VIP badge space beside the avatar of a user who isn't VIP
        assertEquals(0, center.findViewById(R.id.img_vip).getWidth());
        // its code box names what goes in it
        assertEquals("兑换码", String.valueOf(((TextView) shown(center.getWindow().getDecorView(), R.id.conversion_edit)).getHint()));
        AppDriver.tap(me, "兑换");
        Activity redeem = follow(MyPayChangeActivity.class, 5000);
        // its title's button says what it opens: customer service
        AppDriver.tap(redeem, "客服");
        assertTrue(nextStarted().getComponent().getClassName().endsWith(".HXFeedbackActivity"));
        type(redeem, R.id.conversion_edit, "PLAN2024");
        click(redeem, R.id.conversion_btn);
        assertTrue(idleUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Activity plans = start(new Intent(RuntimeEnvironment.getApplication(), NewMemberCenterActivity.class));
        assertTrue(idleUntil(() -> shows(plans, "孕期健康管理计划"), 10000));
    }

    @Test
    public void paidServiceCardActivatesOnlyWithItsSmsCode() {
        String phone = "13980000203";
        newUser(phone);
        Activity shop = start(new Intent(RuntimeEnvironment.getApplication(), VipServiceCardActivity.class));
        assertTrue(idleUntil(() -> shop.findViewById(R.id.buy_btn) != null, 10000));
        click(shop, R.id.buy_btn);
        Intent[] page = new Intent[1];
        assertTrue(idleUntil(() -> (page[0] = nextStarted()) != null, 10000));
        assertTrue(page[0].getComponent().getClassName().equals(WebViewActivity.class.getName()));
        // the member centre points to the order still to pay, and a finger on it opens the orders
        Activity unpaid = start(new Intent(RuntimeEnvironment.getApplication(), NewMemberCenterActivity.class));
        assertTrue(AppDriver.texts(unpaid).toString(), idleUntil(() -> shows(unpaid, "您有1个"), 10000));
        // (a first tap slides the button fully out, the next opens)
        AppDriver.tap(unpaid, R.id.tel_wait_float_button_layout);
        AppDriver.tap(unpaid, R.id.tel_wait_float_button_layout);
        follow(MemberCenterOrderActivity.class, 5000);
        // the payment provider's notice for the order the page pays
        assertTrue(backend.Backend.setOrderPaid(Uri.parse(page[0].getStringExtra("url")).getQueryParameter("order_number")));
        // in the wallet's 服务卡 tab, a second 授权 shows the card's number as the first did
        Activity wallet = start(new Intent(RuntimeEnvironment.getApplication(), NewCardCouponsActivity.class));
        AppDriver.tap(wallet, "服务卡");
        // the pager scrolls to the tab's page while the screen is drawn
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10 || !shows(wallet, "授权") && i < 200; i++) {
            idle(50);
            wallet.getWindow().getDecorView().draw(screen);
        }
        String[] seen = new String[2];
        for (int i = 0; i < 2; i++) {
            AppDriver.tap(wallet, "授权");
            android.app.Dialog offline = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            seen[i] = ((TextView) offline.findViewById(R.id.text_card_info)).getText().toString();
            offline.findViewById(R.id.btn_confirm).performClick();
        }
        assertTrue(seen[0], seen[0].startsWith("卡号: AC") && seen[0].equals(seen[1]));

        // the member centre's 服务卡 button now opens the bought card
        Activity center = start(new Intent(RuntimeEnvironment.getApplication(), NewMemberCenterActivity.class));
        assertTrue(AppDriver.texts(center).toString(), idleUntil(() -> center.findViewById(R.id.btn_service_card) != null
                && center.findViewById(R.id.btn_service_card).isShown(), 10000));
        AppDriver.tap(center, R.id.btn_service_card);
        follow(MyVipCardActivity.class, 5000);

        // as the Me tab's service card entry starts it (MyVipCardActivity.start(activity, null))
        Activity cards = start(new Intent(RuntimeEnvironment.getApplication(), MyVipCardActivity.class)
                .putExtra("select_card_id", "").putExtra("order_number", ""));
        assertTrue(idleUntil(() -> shows(cards, "图文咨询") && cards.findViewById(R.id.text_self_activate) != null, 10000));
        click(cards, R.id.text_self_activate);
        Activity activate = follow(ActivateCardActivity.class, 5000);
        // its boxes name what goes in them, and 提交 starts off until all three are filled
        assertEquals("手机号 验证码 就诊人姓名", ((TextView) activate.findViewById(R.id.edit_mobile)).getHint() + " "
                + ((TextView) activate.findViewById(R.id.edit_verify_code)).getHint() + " " + ((TextView) activate.findViewById(R.id.edit_patient_name)).getHint());
        assertFalse(activate.findViewById(R.id.submit_btn).isEnabled());
        type(activate, R.id.edit_mobile, phone);
        type(activate, R.id.edit_patient_name, "张三");
        click(activate, R.id.text_get_verify_code);
        assertTrue(idleUntil(() -> backend.Backend.smsCode(phone) != null, 10000));
        String code = backend.Backend.smsCode(phone);
        type(activate, R.id.edit_verify_code, code.equals("123456") ? "654321" : "123456");
        click(activate, R.id.submit_btn);
        assertTrue(idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(activate, R.id.edit_verify_code, code);
        click(activate, R.id.submit_btn);
        assertTrue(idleUntil(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void anUnpaidCardOrdersCountdownGoesOnAfterTheUserComesBack() {
        newUser("13980000205");
        Activity shop = start(new Intent(RuntimeEnvironment.getApplication(), VipServiceCardActivity.class));
        assertTrue(idleUntil(() -> shop.findViewById(R.id.buy_btn) != null, 10000));
        click(shop, R.id.buy_btn);
        assertTrue(idleUntil(() -> nextStarted() != null, 10000));
        // the centre's floating button leads to the order that waits for its payment
        Activity center = start(new Intent(RuntimeEnvironment.getApplication(), NewMemberCenterActivity.class));
        assertTrue(AppDriver.texts(center).toString(), idleUntil(() -> shows(center, "您有1个"), 10000));
        // (a first tap slides the button fully in, the second opens the orders)
        AppDriver.tap(center, R.id.tel_wait_float_button_layout);
        AppDriver.tap(center, R.id.tel_wait_float_button_layout);
        Activity orders = follow(MemberCenterOrderActivity.class, 5000);
        TextView left = orders.findViewById(R.id.tel_time);
        assertTrue(idleUntil(() -> left.getText().length() > 0, 5000));
        // the user looks away from the app and comes back: the time left still counts down
        AppDriver.leave();
        AppDriver.comeBack();
        String shown = left.getText().toString();
        assertTrue(shown, idleUntil(() -> !shown.equals(left.getText().toString()), 5000));
    }

    @Test
    public void usedAndUnknownCodesAreRefused() throws Exception {
        newUser("13980000202");
        Activity redeem = start(new Intent(RuntimeEnvironment.getApplication(), MyPayChangeActivity.class)
                .putExtra("key_title", "请输入健康计划兑换码"));
        // a code is good once, whoever used it first
        type(redeem, R.id.conversion_edit, "CARD2024");
        click(redeem, R.id.conversion_btn);
        idle(2000);
        // the clinic card counts the visits left on it
        Activity cards = start(new Intent(RuntimeEnvironment.getApplication(), MyVipCardActivity.class)
                .putExtra("select_card_id", "").putExtra("order_number", ""));
        assertTrue(AppDriver.texts(cards).toString(), idleUntil(() -> shows(cards, "门诊就诊") && shows(cards, "剩 6 次"), 10000));
        // the line under the count holds the service's validity, not a blank
        assertTrue(AppDriver.texts(cards).toString(), shows(cards, "剩 6 次\n2030-12-31"));
        type(redeem, R.id.conversion_edit, "CARD2024");
        click(redeem, R.id.conversion_btn);
        assertTrue(idleUntil(() -> "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(redeem, R.id.conversion_edit, "NOSUCHCODE");
        click(redeem, R.id.conversion_btn);
        assertTrue(idleUntil(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // once the server ended the session, the user id the app still sends signs no one in
        new LogoutRequest(RuntimeEnvironment.getApplication()).syncSubmit();
        click(redeem, R.id.conversion_btn);
        assertTrue(idleUntil(() -> "鉴权失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aBoughtVipIsConfirmedOnlyOnceItsOrderIsPaid() {
        newUser("13980000204");
        VipCardListActivity vips = start(new Intent(RuntimeEnvironment.getApplication(), VipCardListActivity.class));
        View buy = vips.findViewById(R.id.year_layout).findViewById(R.id.btn_submit);
        assertTrue(idleUntil(() -> buy.getTag() != null, 10000));
        // a finger scrolls down to the privileges: each shows its picture, no blank cell
        BabyClinicSteps.drag(vips, 160, 400, 100);
        android.widget.GridView privileges = vips.findViewById(R.id.privilege_grid_view);
        assertTrue(idleUntil(() -> privileges.getChildCount() == 2
                && ((android.widget.ImageView) privileges.getChildAt(0).findViewById(R.id.img_service_desc)).getDrawable() != null
                && ((android.widget.ImageView) privileges.getChildAt(1).findViewById(R.id.img_service_desc)).getDrawable() != null, 10000));
        assertTrue(privileges.getChildAt(1).isShown());
        // the grid is as tall as its one row of privileges, with no blank band under it
        assertEquals(privileges.getChildAt(0).getBottom() + privileges.getPaddingBottom(), privileges.getHeight());
        BabyClinicSteps.drag(vips, 160, 100, 400);
        ConsultSteps.tap(buy);
        PayActivity pay = follow(PayActivity.class, 10000);
        // the pay screen comes back, but no payment provider's notice paid the order
        shadowOf(vips).receiveResult(pay.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(idleUntil(() -> vips.getString(R.string.network_server_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(backend.Backend.setOrderPaid(((EHOrder) pay.getIntent().getParcelableExtra("key_eh_order")).getOrderNumber()));
        shadowOf(vips).receiveResult(pay.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(idleUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the member centre dates the VIP from today
        String today = new java.text.SimpleDateFormat("yyyy.M.dd").format(new java.util.Date());
        Activity center = start(new Intent(RuntimeEnvironment.getApplication(), NewMemberCenterActivity.class));
        assertTrue(AppDriver.texts(center).toString(), idleUntil(() -> shows(center, today + " — "), 10000));
        // beside the VIP view, nothing of the not-joined page and no loading layer
        assertTrue(AppDriver.texts(center).toString(), !shows(center, "加入") && !shows(center, "计划切换") && !shows(center, "努力加载中"));
        // both of the year VIP's services show in full once a finger scrolls the page up to them
        BabyClinicSteps.drag(center, 160, 400, 100);
        ListView services = center.findViewById(R.id.vip_service_list_view);
        Rect seen = new Rect();
        assertTrue(AppDriver.texts(center).toString(), shows(center, "图文问诊") && shows(center, "电话问诊")
                && services.getGlobalVisibleRect(seen) && seen.height() == services.getHeight()
                && services.getChildAt(services.getChildCount() - 1).getBottom() <= services.getHeight());
        // the 门诊 tab, once scrolled back to, opens the clinic page
        BabyClinicSteps.drag(center, 160, 100, 400);
        AppDriver.tap(center, "门诊");
        idle(300);
        assertTrue(((android.support.v4.app.FragmentActivity) center).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("ClinicFragment").isVisible());
    }

    /** The shown view with this id under the view, or null. */
    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
