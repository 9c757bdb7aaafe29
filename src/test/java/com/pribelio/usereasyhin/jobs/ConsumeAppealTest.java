/*
 * Robolectric tests drive the refund appeal from the bills screen, through the appeal form, to the
 * stub backend and back to the bill's shown state. Each test makes a user and gets a paid consult
 * through backend calls, or ends it first. It then opens NewConsumeActivity and taps 申请退款 to start
 * AppealActivity. Finally it checks the "_appeal" map stored on the backend order and the texts
 * the bills screen shows. The helper open wraps the next started screen in a controller so the
 * list can be paused and resumed around the form. The helpers tap and find locate a visible
 * TextView by its exact text.
 */
package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.AppDriver.click;
import static com.pribelio.usereasyhin.AppDriver.idleUntil;
import static com.pribelio.usereasyhin.AppDriver.newUser;
import static com.pribelio.usereasyhin.AppDriver.nextStarted;
import static com.pribelio.usereasyhin.AppDriver.shows;
import static com.pribelio.usereasyhin.AppDriver.type;
import static com.pribelio.usereasyhin.jobs.PayOrderTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AppealActivity;
import com.pribelio.usereasyhin.activity.NewConsumeActivity;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.fragment.ClinicListFragment;
import com.pribelio.usereasyhin.fragment.TelConsumeFragment;
import com.pribelio.usereasyhin.request.SheetAnswerRequest;
import com.pribelio.usereasyhin.request.SheetIdRequest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Orders and bills, refund appeal.
@RunWith(RobolectricTestRunner.class)
public class ConsumeAppealTest {

    static {
        // Runs once when the class loads, before any test, because every screen here sends its
        // requests to this backend.
        backend.Backend.start();
    }

    @Test
    public void appealReachesTheStoreAndTheBillShowsItsState() {
        Activity home = newUser("13960000011");
        AppDriver.runServices();
        // Passing true ends the consult first; the second test shows that an open consult is
        // refused a refund.
        String orderNumber = paidMessageConsult(true);
        NewConsumeActivity.start(home);
        ActivityController<NewConsumeActivity> list = open(NewConsumeActivity.class);
        NewConsumeActivity bills = list.get();
        // the back arrow stands beside the title, not above it
        assertTrue(DoctorsTest.beside(bills.findViewById(R.id.tv_back), find(bills.getWindow().getDecorView(), "我的账单")));
        tap(bills, "申请退款");
        // The list is paused while the form is up and resumed at the form's end, so it goes
        // through the same cycle as a screen that is left and come back to.
        list.pause();
        ActivityController<AppealActivity> appeal = open(AppealActivity.class);
        AppealActivity form = appeal.get();
        // no box nor 提交 before a reason is chosen (提交 sent no reason); then the box names its words
        assertTrue(!form.findViewById(R.id.edit_grounds).isShown() && !form.findViewById(R.id.pull_view).isShown());
        AppDriver.tap(form, "医生回复不及时");
        // the box stands under the reasons it belongs to
        assertTrue(form.findViewById(R.id.edit_grounds).getTop() >= form.findViewById(R.id.recycler_view).getBottom());
        assertEquals("意见", String.valueOf(((android.widget.EditText) form.findViewById(R.id.edit_grounds)).getHint()));
        type(form, R.id.edit_grounds, "医生一直没有回复");
        click(form, R.id.pull_view);
        // The form finishes itself only after a submit, so this wait stands for a sent appeal.
        assertTrue(idleUntil(form::isFinishing, 5000));
        list.resume();
        // The backend keeps the appeal on the order as a map: "grounds" holds the chosen reason
        // and "optional" holds the typed words.
        Map<?, ?> stored = (Map<?, ?>) backend.Backend.order(orderNumber).get("_appeal");
        assertEquals("医生回复不及时", stored.get("grounds"));
        assertEquals("医生一直没有回复", stored.get("optional"));
        assertTrue(AppDriver.texts(bills).toString(), idleUntil(() -> shows(bills, "申请退款中"), 5000));

        // The refund is made on the backend side; the app must then show a notice dialog within
        // 10000 ms, and its positive button is pressed below.
        assertTrue(backend.Backend.refund(orderNumber));
        assertTrue("no refund notice", idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(AppDriver.texts(bills).toString(), idleUntil(() -> shows(bills, "已退款"), 5000));
        ((ViewPager) bills.findViewById(R.id.pager)).setCurrentItem(2);
        // The first TelConsumeFragment among the fragments holds the tab chosen above; get()
        // throws if none is attached.
        View tel = bills.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TelConsumeFragment).findFirst().get().getView();
        assertTrue(idleUntil(() -> find(tel, "暂无消费账单") != null, 5000));
    }

    @Test
    public void openConsultOrEmptyGroundsSendNoAppeal() {
        Activity home = newUser("13960000012");
        // Passing false leaves the consult open, so the tap below must only toast.
        String orderNumber = paidMessageConsult(false);
        NewConsumeActivity.start(home);
        tap(open(NewConsumeActivity.class).get(), "申请退款");
        assertEquals("先结束问诊单，才能申请退款", ShadowToast.getTextOfLatestToast());
        // A null here means the refused tap started no screen at all.
        assertNull(nextStarted());

        endConsult(orderNumber);
        NewConsumeActivity.start(home);
        tap(open(NewConsumeActivity.class).get(), "申请退款");
        AppealActivity form = open(AppealActivity.class).get();
        ((RecyclerView) form.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        click(form, R.id.pull_view);
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        // The one-second idle gives any stray request time to reach the backend before the check
        // that nothing was stored.
        AppDriver.idle(1000);
        assertNull(backend.Backend.order(orderNumber).get("_appeal"));
        // a user with no clinic bills is told so on the clinic tab (its empty layer stayed hidden)
        NewConsumeActivity.start(home);
        NewConsumeActivity bills = open(NewConsumeActivity.class).get();
        AppDriver.tap(bills, "门诊");
        assertTrue(AppDriver.texts(bills).toString(), idleUntil(() -> AppDriver.shows(bills, "暂时还没有账单记录"), 5000));
    }

    @Test
    public void anAppealedPhoneConsultOffersNoRefundAgain() {
        // the phone that has a bill in the clinic system (stubs/seed.json)
        Activity home = newUser("13800000000");
        // ConsultSteps fills and submits a phone consult; the started screen's intent carries the
        // resulting EHOrder under "key_eh_order".
        EHOrder order = ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_tel), "宝宝咳嗽一周")
                .getParcelableExtra("key_eh_order");
        backend.Backend.setOrderPaid(order.getOrderNumber());
        assertTrue(backend.Backend.doctorCalled(order.getOwnerId(), 600));
        NewConsumeActivity.start(home);
        ActivityController<NewConsumeActivity> list = open(NewConsumeActivity.class);
        ((ViewPager) list.get().findViewById(R.id.pager)).setCurrentItem(2);
        tap(list.get(), "申请退款");
        list.pause();
        AppealActivity form = open(AppealActivity.class).get();
        ((RecyclerView) form.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        type(form, R.id.edit_grounds, "医生没有按时回电");
        click(form, R.id.pull_view);
        assertTrue(idleUntil(form::isFinishing, 5000));
        list.resume();
        View tel = list.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TelConsumeFragment).findFirst().get().getView();
        // Both parts must hold at once: the in-progress state shows and the 申请退款 button is gone,
        // so a stale row fails the wait.
        assertTrue("reloaded on the appeal", idleUntil(() -> find(tel, "申请退款中") != null && find(tel, "申请退款") == null, 5000));
        // the clinic tab loads its bills on its own, with no "no record" picture under them
        AppDriver.tap(list.get(), "门诊");
        View clinic = list.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClinicListFragment).findFirst().get().getView();
        assertTrue(idleUntil(() -> find(clinic, "中心门诊部") != null && find(clinic, "180.00元") != null, 5000));
        assertTrue(find(clinic, "已支付") != null);
        // the bill names its department (儿科), not its visit type (初诊)
        assertTrue(find(clinic, "儿科") != null && find(clinic, "初诊") == null);
        // no blank line under the fee: the clinic's picture comes next
        TextView fee = find(clinic, "180.00元");
        // Equal edges mean the avatar starts exactly where the fee text ends, with no gap.
        assertEquals(fee.getBottom(), ((View) fee.getParent()).findViewById(R.id.img_doctor_avatar).getTop());
        assertEquals(View.GONE, clinic.findViewById(R.id.layout_no_record).getVisibility());
    }

    /** A message consult paid for; ended, when asked, as the mother gives up asking (放弃追问). */
    private static String paidMessageConsult(boolean ended) {
        EHOrder order = PayOrderTest.messageConsultOrder();
        backend.Backend.setOrderPaid(order.getOrderNumber());
        if (ended) {
            endConsult(order.getOrderNumber());
        }
        return order.getOrderNumber();
    }

    private static void endConsult(String orderNumber) {
        // answer returns the sheet id for the order, and the second request posts an answer on
        // that sheet.
        long sheetId = answer(new SheetIdRequest(orderNumber, 0));
        answer(new SheetAnswerRequest(RuntimeEnvironment.getApplication(), sheetId, 2));
    }

    /** Like AppDriver.follow, but with the controller: the screen can be left and come back to. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        // A one-slot array lets the lambda keep the intent it last checked, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        // The wait succeeds only when a started intent names exactly this class; otherwise the
        // assertion fails after 5000 ms with the class's simple name.
        assertTrue(type.getSimpleName() + " did not start", idleUntil(() -> (next[0] = nextStarted()) != null
                && next[0].getComponent().getClassName().equals(type.getName()), 5000));
        return AppDriver.control(next[0]);
    }

    /** Taps the visible text view that shows this text, once the screen shows it. */
    private static void tap(Activity activity, String text) {
        // This holder works like the one in open: the lambda stores the match so the click below
        // can use it.
        final TextView[] found = new TextView[1];
        assertTrue(AppDriver.texts(activity).toString(),
                idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null, 5000));
        // The idle before the click lets the screen settle after the text first appears; the short
        // idle after lets the click's work run.
        AppDriver.idle(1000);
        found[0].performClick();
        AppDriver.idle(100);
    }

    /**
     * The search is depth-first and returns the first match in child order. Any view that is not
     * VISIBLE ends the search for its whole subtree, so text under a GONE layer, such as
     * layout_no_record, is never found. contentEquals compares the text as a CharSequence, so a
     * styled text with the same characters still matches.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
