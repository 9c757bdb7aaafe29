/*
 * Drives the app's pay screen end to end under Robolectric against a local backend, checking both
 * what the screen shows and what the backend records. Each test signs up a fresh user through
 * AppDriver, makes an order through the app's own request classes and opens PayActivity on it. It
 * then pays by WeChat, Alipay, coupon, balance or cards. The payment side is answered in-process:
 * withWeChat installs a WeChat package and sets whether its client takes requests, and PayTask is
 * given its answer. backend.Backend marks orders paid, refunds them and is read back for order
 * status, balance and card values. answer is the shared way to submit a request and wait on its
 * listeners, and messageConsultOrder and payScreen build on it.
 */
package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.AppDriver.click;
import static com.pribelio.usereasyhin.AppDriver.follow;
import static com.pribelio.usereasyhin.AppDriver.idleUntil;
import static com.pribelio.usereasyhin.AppDriver.newUser;
import static com.pribelio.usereasyhin.AppDriver.shows;
import static com.pribelio.usereasyhin.AppDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.PayActivity;
import com.pribelio.usereasyhin.activity.UseCashCouponActivity;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.MomConsulter;
import com.pribelio.usereasyhin.popup.TelPayWindow;
import com.pribelio.usereasyhin.request.CreateConsultRequest;
import com.pribelio.usereasyhin.request.RedeemCdKeyRequest;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.pribelio.usereasyhin.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Pay for an order.
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    static {
        // Runs once when the class loads, before any test, so the screens' requests and the tests'
        // direct backend.Backend calls meet the same server.
        backend.Backend.start();
    }

    @Test
    public void orderPaidByWeChatNoticeClosesPaid() {
        // Each test signs up under its own phone number, so the accounts, balances and coupons it
        // makes are its own.
        PayActivity pay = payScreen(newUser("13960000001"));
        // The message consult order from payScreen costs 20.00, so the screen opens at that
        // amount; on failure the message lists every text on the screen.
        assertTrue(AppDriver.texts(pay).toString(), shows(pay, "待支付 20.00 元"));
        withWeChat(true);
        click(pay, R.id.btn_submit);
        // The wait lets the submit's request finish before the backend is told the order is paid.
        AppDriver.idle(1000);
        // setOrderPaid plays the provider's paid notice on the server side, so the screen must
        // close on the server's word once the app hears back from WeChat.
        assertTrue(backend.Backend.setOrderPaid(orderNumber(pay)));
        // In WeChat's response codes, errcode 0 is success; returning through WXPayEntryActivity
        // with it must finish the pay screen with RESULT_OK within ten seconds.
        start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_baseresp_errcode", 0));
        assertTrue(idleUntil(pay::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void refusedOrCancelledPaymentStaysUnpaid() {
        PayActivity pay = payScreen(newUser("13960000002"));
        // With the WeChat client refusing requests, the submit fails and the screen toasts 支付失败,
        // which the wait below watches for.
        withWeChat(false);
        click(pay, R.id.btn_submit);
        assertTrue(idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        withWeChat(true);
        click(pay, R.id.btn_submit);
        // In WeChat's response codes, -2 is the user's cancel, so the latest toast must read
        // 支付已取消.
        start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_baseresp_errcode", -2));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // Switches the method to Alipay; this first submit goes out before PayTask is given any
        // answer.
        click(pay, R.id.layout_ali_pay);
        click(pay, R.id.btn_submit);
        // Alipay says paid, but without the provider's notice the order is not
        PayTask.setAnswerForTest("9000");
        // In Alipay's result codes, 9000 reports a finished payment, but the backend got no paid
        // notice: the screen must stay open for three seconds and the order must not reach status
        // 3, the status the balance and card tests expect after paying.
        click(pay, R.id.btn_submit);
        assertFalse(idleUntil(pay::isFinishing, 3000));
        assertNotEquals(3, backend.Backend.order(orderNumber(pay)).get("status"));
    }

    @Test
    public void couponLowersThePriceShown() {
        Activity home = newUser("13960000003");
        // Redeeming the code puts a 10元代金券 in the new user's wallet before the order is made, so
        // the pay screen can offer it.
        RedeemCdKeyRequest redeem = new RedeemCdKeyRequest(RuntimeEnvironment.getApplication());
        redeem.setCdKey("WELCOMECOUPONTEN");
        answer(redeem);
        PayActivity pay = payScreen(home);
        AppDriver.idle(500);
        // The half second lets the screen load what the user holds; the coupon row must read 选择现金券
        // and take clicks.
        assertTrue(AppDriver.texts(pay).toString(), shows(pay, "选择现金券"));
        assertTrue(pay.findViewById(R.id.layout_cash_coupon).isClickable());
        click(pay, R.id.layout_cash_coupon);
        // follow waits up to five seconds for the coupon list the click started.
        UseCashCouponActivity coupons = follow(UseCashCouponActivity.class, 5000);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.view_pull_to_refresh)).getListView();
        // The list fills asynchronously, so rows are looked at only once an adapter with at least
        // one row is in place.
        assertTrue("no coupon listed", idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        // the coupon reads as one row: its amount at the left of its name, the picked one's tick at the right
        android.view.View row = DoctorsTest.rowOf(coupons, "10元代金券");
        // Keeping the row under 180 pixels high means the amount, name and tick sit on one line
        // rather than wrapping.
        assertTrue(DoctorsTest.beside(row.findViewById(R.id.text_money), row.findViewById(R.id.text_ticket_name)) && row.getHeight() < 180);
        // Position 0 is the coupon just redeemed; the row is looked up again after the click so
        // the view checked is the one now shown.
        list.performItemClick(null, 0, 0);
        AppDriver.idle(200);
        android.view.View picked = DoctorsTest.rowOf(coupons, "10元代金券");
        assertTrue(DoctorsTest.beside(picked.findViewById(R.id.text_valid_time), picked.findViewById(R.id.img_ticket)));
        click(coupons, R.id.btn_confirm);
        assertTrue(idleUntil(coupons::isFinishing, 5000));
        // Robolectric hands no result from one activity to another by itself, so the coupon
        // screen's result code and intent are passed to the pay screen by hand.
        shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(),
                shadowOf(coupons).getResultIntent());
        AppDriver.idle(500);
        // 20.00 less the 10.00 coupon leaves 待支付 10.00 元, and the chosen coupon is named on the
        // screen.
        assertTrue(AppDriver.texts(pay).toString(), shows(pay, "10元代金券") && shows(pay, "待支付 10.00 元"));
        // once the order is paid, the wallet lists the coupon among the invalid ones as used
        assertTrue(backend.Backend.setOrderPaid(orderNumber(pay)));
        // With the order marked paid, the wallet must list the coupon under 无效现金券 and mark it 已使用.
        Activity wallet = start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.CashCouponActivity.class));
        assertTrue(AppDriver.texts(wallet).toString(), idleUntil(() -> shows(wallet, "无效现金券") && shows(wallet, "已使用"), 5000));
    }

    @Test
    public void balanceTickedPaysPartOfTheOrder() {
        Activity home = newUser("13960000004");
        // a refunded order leaves 20.00 in the balance
        String refunded = messageConsultOrder().getOrderNumber();
        assertTrue(backend.Backend.setOrderPaid(refunded) && backend.Backend.refund(refunded));
        PayActivity pay = payScreen(home);
        // The balance label shows only after the account's balance has loaded.
        assertTrue(idleUntil(() -> shows(pay, "余额(20.00元):"), 5000));
        AppDriver.idle(1000);
        // Ticking takes all 20.00 of the balance, leaving 待支付 0 元; the second tap unticks it and
        // the full 20.00 returns, so the box toggles the deduction both ways.
        AppDriver.tap(pay, R.id.check_is_use_balance);
        assertTrue(AppDriver.texts(pay).toString(), idleUntil(() -> shows(pay, "-20.00元") && shows(pay, "待支付 0 元"), 5000));
        AppDriver.tap(pay, R.id.check_is_use_balance);
        assertTrue(AppDriver.texts(pay).toString(), idleUntil(() -> shows(pay, "待支付 20.00 元"), 5000));
        // the balance paying it all, 提交 completes the order without WeChat
        AppDriver.tap(pay, R.id.check_is_use_balance);
        assertTrue(idleUntil(() -> shows(pay, "待支付 0 元"), 5000));
        // With nothing left to pay, submit must finish the screen. The order must reach status 3
        // and the account's _balance must read the number 0.
        AppDriver.tap(pay, R.id.btn_submit);
        assertTrue(idleUntil(pay::isFinishing, 10000));
        assertEquals(3, backend.Backend.order(orderNumber(pay)).get("status"));
        assertEquals(0, backend.Backend.account("13960000004").get("_balance"));
    }

    @Test
    public void phoneConsultPagePaysOnAPanel() {
        newUser("13960000005");
        // applyFor opens the consult form for doctor 900001 with the phone-consult box ticked, and
        // submit returns the intent whose key_eh_order extra carries the new order.
        EHOrder order = ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_tel), "宝宝咳嗽").getParcelableExtra("key_eh_order");
        withWeChat(true);
        com.pribelio.usereasyhin.activity.WebViewActivity web = start(new Intent(RuntimeEnvironment.getApplication(),
                com.pribelio.usereasyhin.activity.WebViewActivity.class).putExtra("title", "电话咨询").putExtra("url", "https://api.medapp.example/p/webapp/tel.html"));
        // page() runs the page's bridge call setConsultPayInfo with the order's owner id as a
        // string, which must bring up the payment popup.
        WebBridgeTest.page(() -> web.jsBridge.setConsultPayInfo(String.valueOf(order.getOwnerId())));
        // The popup is checked by type: within five seconds the application's latest popup window
        // must be a TelPayWindow.
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof TelPayWindow, 5000));
        // its 支付 and the order stand on a white panel, not straight on the page
        android.view.View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The background must be a ColorDrawable in white; a drawable of another kind fails as
        // surely as another colour.
        assertTrue(panel.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) panel.getBackground()).getColor() == android.graphics.Color.WHITE);
        // the 取消/确定 of giving up comes only with 取消支付
        assertEquals(android.view.View.GONE, panel.findViewById(R.id.layout_cancel_pay).getVisibility());
        // The confirm layout stays hidden until 取消支付 is clicked, which shows it.
        panel.findViewById(R.id.btn_cancel_pay).performClick();
        assertEquals(android.view.View.VISIBLE, panel.findViewById(R.id.layout_cancel_pay).getVisibility());
    }

    @Test
    public void clinicAndServiceCardsArePickedOnThePayScreen() {
        newUser("13960000006");
        // The coupon is redeemed first so that the phone consult's pay screen later has one to
        // pick.
        RedeemCdKeyRequest redeem = new RedeemCdKeyRequest(RuntimeEnvironment.getApplication());
        redeem.setCdKey("WELCOMECOUPONTEN");
        answer(redeem);
        // a service card bought, and the clinic's top-up card bound to the account
        Activity shop = start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.VipServiceCardActivity.class));
        // The shop's buy button exists only once its card list has loaded.
        assertTrue(idleUntil(() -> shop.findViewById(R.id.buy_btn) != null, 10000));
        click(shop, R.id.buy_btn);
        // A one-element array lets the lambda keep the started intent so it can be read after
        // idleUntil returns.
        Intent[] page = new Intent[1];
        assertTrue(idleUntil(() -> (page[0] = AppDriver.nextStarted()) != null, 10000));
        // The bought card's page carries order_number as a query parameter of its url; marking
        // that order paid gives the user the service card without a payment screen.
        assertTrue(backend.Backend.setOrderPaid(android.net.Uri.parse(page[0].getStringExtra("url")).getQueryParameter("order_number")));
        Activity bind = start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.BindClinicCardActivity.class));
        AppDriver.type(bind, R.id.edit_phone_number, "13800000000");
        // The code present before the request is kept so the wait below ends only on a newly sent
        // code, not one left from earlier.
        String before = backend.Backend.smsCode("13800000000");
        click(bind, R.id.text_get_verify_code);
        assertTrue(idleUntil(() -> backend.Backend.smsCode("13800000000") != null && !backend.Backend.smsCode("13800000000").equals(before), 10000));
        AppDriver.type(bind, R.id.edit_verify_code, backend.Backend.smsCode("13800000000"));
        click(bind, R.id.bind_complete_btn);
        // Binding ends on the clinic card list, which follow waits for.
        follow(com.pribelio.usereasyhin.activity.ClinicCardListActivity.class, 10000);
        // a phone consult's order: the bought card serves it
        PayActivity pay = start(ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_tel), "宝宝咳嗽"));
        AppDriver.idle(1000);
        // the coupon is picked first; a card picked after it pays the order in its place
        click(pay, R.id.layout_cash_coupon);
        UseCashCouponActivity coupons = follow(UseCashCouponActivity.class, 5000);
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.view_pull_to_refresh)).getListView();
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        list.performItemClick(null, 0, 0);
        click(coupons, R.id.btn_confirm);
        assertTrue(idleUntil(coupons::isFinishing, 5000));
        shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        AppDriver.idle(1000);
        // the service card picked is named with its kind, not "(null)"
        AppDriver.tap(pay, "选择服务卡");
        Activity serviceCards = follow(com.pribelio.usereasyhin.activity.MyVipCardActivity.class, 5000);
        assertTrue(idleUntil(() -> shows(serviceCards, "图文咨询"), 5000));
        AppDriver.tap(serviceCards, "图文咨询");
        click(serviceCards, R.id.btn_confirm);
        assertTrue(idleUntil(serviceCards::isFinishing, 5000));
        shadowOf(pay).receiveResult(serviceCards.getIntent(), shadowOf(serviceCards).getResultCode(), shadowOf(serviceCards).getResultIntent());
        assertTrue(AppDriver.texts(pay).toString(), idleUntil(() -> shows(pay, "宝宝健康年卡") && shows(pay, "(年卡)"), 5000));
        // the card pays it all: 提交 goes on without WeChat
        AppDriver.tap(pay, R.id.btn_submit);
        assertTrue(idleUntil(pay::isFinishing, 10000));
        // Status 3 again, as for the order the balance paid in full.
        assertEquals(3, backend.Backend.order(orderNumber(pay)).get("status"));
        // another phone consult, paid by the clinic card: the server lowers the card by the order's 99.00
        PayActivity second = start(ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_tel), "宝宝咳嗽"));
        AppDriver.idle(1000);
        // a clinic card's tick stands beside it (it came under the card, like a row of its own)
        AppDriver.tap(second, "选择诊所充值卡");
        Activity clinicCards = follow(com.pribelio.usereasyhin.activity.ChooseClinicCardListActivity.class, 5000);
        assertTrue(idleUntil(() -> shows(clinicCards, "中心门诊充值卡"), 5000));
        AppDriver.tap(clinicCards, "中心门诊充值卡");
        android.view.View card = DoctorsTest.rowOf(clinicCards, "中心门诊充值卡");
        assertTrue(DoctorsTest.beside(card.findViewById(R.id.card_bg), card.findViewById(R.id.check)));
        AppDriver.tap(clinicCards, R.id.btn_confirm);
        assertTrue(idleUntil(clinicCards::isFinishing, 5000));
        shadowOf(second).receiveResult(clinicCards.getIntent(), shadowOf(clinicCards).getResultCode(), shadowOf(clinicCards).getResultIntent());
        assertTrue(AppDriver.texts(second).toString(), idleUntil(() -> shows(second, "待支付 0 元"), 5000));
        // The card's stored card_fee is a string; it is parsed before submit so that the expected
        // value can be computed from it.
        double fee = Double.parseDouble((String) backend.Backend.records("clinic_cards", "card_id", 7001).get(0).get("card_fee"));
        AppDriver.tap(second, R.id.btn_submit);
        assertTrue(idleUntil(second::isFinishing, 10000));
        assertEquals(3, backend.Backend.order(orderNumber(second)).get("status"));
        // Example: a card_fee of 500.00 before the order must read 401.00 after. Locale.US fixes
        // the decimal point whatever the default locale.
        assertEquals(String.format(java.util.Locale.US, "%.2f", fee - 99),
                backend.Backend.records("clinic_cards", "card_id", 7001).get(0).get("card_fee"));
        // paid by the cards, the coupon stays in the wallet unused (it was spent with the card)
        Activity wallet = start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.CashCouponActivity.class));
        // shows waits only for the coupon to be listed; 已使用 is then checked once, with the
        // wallet's texts as the failure message.
        assertTrue(idleUntil(() -> shows(wallet, "10元代金券"), 5000));
        assertFalse(AppDriver.texts(wallet).toString(), shows(wallet, "已使用"));
    }

    /** A message consult's order, made as ConsultActivity makes it. */
    static EHOrder messageConsultOrder() {
        // Doctor, department, question, patient type, gender and consulter are fixed, so every
        // call makes the same kind of 20.00 order, and answer returns the created EHOrder.
        CreateConsultRequest request = new CreateConsultRequest();
        request.setDoctorId(900001);
        request.setDepId(1);
        request.setMsgContent("宝宝发烧两天");
        request.setPatientType(2);
        request.setGender(1);
        request.setConsulter(new MomConsulter());
        return answer(request);
    }

    /** The pay screen for a new message consult order, started as ConsultActivity starts it. */
    private static PayActivity payScreen(Activity from) {
        // follow waits up to five seconds for the PayActivity that start launched from the given
        // activity.
        PayActivity.start(from, messageConsultOrder(), 4231);
        return follow(PayActivity.class, 5000);
    }

    /** Submits one of the app's requests and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T answer(Request request) {
        // One-element arrays let the listener lambdas hand back their values, since lambdas can
        // capture only effectively final locals.
        final Object[] result = new Object[1];
        final String[] failure = new String[1];
        // A success with null data is stored as Boolean.TRUE so result[0] != null still marks it
        // answered; the failure listener keeps only the message.
        request.registerListener(0, (id, data) -> result[0] = data == null ? Boolean.TRUE : data,
                (id, local, server, message) -> failure[0] = message);
        request.submit();
        // The wait ends on either answer; the assertion fails with the server's message if the
        // failure came, or with "no answer: null" if nothing came in ten seconds.
        assertTrue("no answer: " + failure[0], idleUntil(() -> result[0] != null || failure[0] != null, 10000)
                && result[0] != null);
        // The cast is unchecked: a caller expecting the wrong type gets a ClassCastException at
        // its own assignment.
        return (T) result[0];
    }

    private static String orderNumber(PayActivity pay) {
        // The order number comes from the EHOrder in the key_eh_order extra the screen was started
        // with.
        return ((EHOrder) pay.getIntent().getParcelableExtra("key_eh_order")).getOrderNumber();
    }

    private static void withWeChat(boolean takesRequests) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes the package manager report WeChat as
        // installed; setClientForTest then decides whether its client takes the pay request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        com.tencent.mm.opensdk.openapi.WXAPIFactory.setClientForTest(takesRequests);
    }
}
