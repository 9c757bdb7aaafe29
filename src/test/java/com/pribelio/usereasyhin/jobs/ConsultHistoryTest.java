/*
 * Checks the consult history list (RecordListActivity) opened from the home screen's tab 4. It
 * covers text consults asked through MessageConsultTest.askDoctor and paid phone consults from
 * paidPhoneConsult, with replies and calls pushed from the backend. openRecords builds the list
 * through an ActivityController kept in the static records field, and the @After method closes it,
 * so a list opened through openRecords is paused, stopped and destroyed after each test. Layout
 * checks use helpers from DoctorsTest and LegacyScreensTest. noticeCentred uses shownOnScreen to
 * find the visible 暂无记录 text and measure it against the pager.
 */
package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.jobs.MessageConsultTest.askDoctor;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.drain;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.next;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.sheetOf;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.tap;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ConsultDescActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.RecordListActivity;
import com.pribelio.usereasyhin.activity.TelDetailsActivity;
import com.pribelio.usereasyhin.entity.EHOrder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Consult history.
@RunWith(RobolectricTestRunner.class)
public class ConsultHistoryTest {

    static {
        // Runs once when the class loads, so the backend is up before any consult is asked.
        backend.Backend.start();
    }

    @Test
    public void recordOfTheMothersConsultOpensTheChat() {
        ConsultDescActivity chat = askDoctor("13940000101", "宝宝腹泻两天，每天五六次稀便");
        // The reply goes to the consult's sheet, read from the chat with sheetOf.
        backend.Backend.doctorReply(sheetOf(chat), "注意补液，观察尿量");
        // Waits up to 15000 ms for the reply in the chat, so the list is opened only after it has
        // arrived.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "注意补液"), 15000));
        Activity records = openRecords();
        assertTrue(AppDriver.shows(records, "宝宝腹泻两天，每天五六次稀便"));
        assertTrue(AppDriver.shows(records, "注意补液，观察尿量"));
        // the question's and the answer's marks stand at their lines (they came under the row)
        assertTrue(DoctorsTest.beside(records.findViewById(R.id.iv_question), records.findViewById(R.id.consultRecord_problemDesc_tv))
                && DoctorsTest.beside(records.findViewById(R.id.iv_reply), records.findViewById(R.id.consultRecord_reply_tv)));
        tapText(records, "宝宝腹泻两天，每天五六次稀便");
        ConsultDescActivity opened = AppDriver.follow(ConsultDescActivity.class, 5000);
        // Tapping the question's row must open a chat on the same sheet as the original.
        assertEquals(sheetOf(chat), sheetOf(opened));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(opened, "注意补液，观察尿量"), 5000));
    }

    @Test
    public void replyArrivingWhileTheListIsOpenIsMarkedUntilRead() {
        ConsultDescActivity chat = askDoctor("13940000102", "宝宝吃奶后总是吐奶怎么办");
        Activity records = openRecords();
        // The red point view is fetched once and checked again after the reply and after the chat
        // opens.
        View unread = records.findViewById(R.id.consultRecord_redPoint_tv);
        // Before any reply the unread marker is GONE.
        assertEquals(View.GONE, unread.getVisibility());
        backend.Backend.doctorReply(sheetOf(chat), "喂奶后竖抱拍嗝十分钟");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "喂奶后竖抱拍嗝十分钟"), 15000));
        // A reply that arrives while the list is open turns the marker VISIBLE.
        assertEquals(View.VISIBLE, unread.getVisibility());
        tapText(records, "宝宝吃奶后总是吐奶怎么办");
        AppDriver.follow(ConsultDescActivity.class, 5000);
        // After the chat opens the marker must no longer be VISIBLE, whether it becomes GONE or
        // INVISIBLE.
        assertTrue(unread.getVisibility() != View.VISIBLE);
    }

    /** A new user's phone consult with doctor 900001, paid. */
    private static EHOrder paidPhoneConsult(String phone, String description) {
        AppDriver.newUser(phone);
        // Doctor 900001 on the cb_tel channel; submit returns the payment screen's intent, and its
        // key_eh_order extra carries the order.
        EHOrder order = ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_tel), description)
                .getParcelableExtra("key_eh_order");
        // The order is marked paid at the backend directly, without going through the payment
        // screen.
        backend.Backend.setOrderPaid(order.getOrderNumber());
        return order;
    }

    @Test
    public void phoneConsultIsListedUnderThePhoneTabWithItsTime() {
        EHOrder order = paidPhoneConsult("13940000103", "宝宝夜里咳嗽");
        // The backend must report the doctor called for this order's owner id, with 600 passed
        // along, before the list opens.
        assertTrue(backend.Backend.doctorCalled(order.getOwnerId(), 600));
        Activity records = openRecords();
        assertTrue(noticeCentred(records)); // the empty 图文 tab says so in the middle of its page
        AppDriver.tap(records, "电话");
        // The screen's texts are the failure message, so a missing 服务完成 shows what was there
        // instead.
        assertTrue(AppDriver.texts(records).toString(), AppDriver.idleUntil(() -> AppDriver.shows(records, "服务完成"), 5000));
        // the doctor's picture heads his row (it stood under the row, over the next doctor's name)
        View row = DoctorsTest.rowOf(records, "服务完成");
        assertTrue(LegacyScreensTest.above(row.findViewById(R.id.img_avatar), row.findViewById(R.id.text_name)));
        // update_time of the matching tel_consults row is taken as a Long in milliseconds, as new
        // Date expects.
        long updated = (Long) backend.Backend.records("tel_consults", "tel_id", order.getOwnerId()).get(0).get("update_time");
        // Formatted as HH:mm in the default time zone, the form the row must show.
        assertTrue(AppDriver.texts(records).toString(), AppDriver.shows(records, new SimpleDateFormat("HH:mm").format(new Date(updated))));
        AppDriver.tap(records, "随访");
        AppDriver.idle(1000);
        // After a second, the empty 随访 tab must centre its notice too.
        assertTrue(noticeCentred(records));
    }

    @Test
    public void waitingPhoneConsultReopensFromThePhoneTabOnce() {
        EHOrder order = paidPhoneConsult("13940000104", "宝宝鼻塞");
        Activity records = openRecords();
        AppDriver.tap(records, "电话");
        // One second lets the 电话 tab load before its row is tapped by its 等待服务 state.
        AppDriver.idle(1000);
        tapText(records, "等待服务");
        TelDetailsActivity details = AppDriver.follow(TelDetailsActivity.class, 5000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(details, "宝宝鼻塞"), 5000));
        // Two more seconds let any later load run before the headers are counted.
        AppDriver.idle(2000);
        // the page is built once: its four heads (doctor, record, description, add) not twice over
        assertEquals(4, ((com.pribelio.usereasyhin.view.PullToRefreshListView) details.findViewById(R.id.view_pull_to_refresh))
                .getListView().getHeaderViewsCount());
    }

    /** The 暂无记录 shown on the screen stands in the middle band of the page under the tabs. */
    private static boolean noticeCentred(Activity records) {
        // page is the pager's visible rect; notice is filled only when shownOnScreen finds the
        // text.
        Rect page = new Rect(), notice = new Rect();
        records.findViewById(R.id.pager).getGlobalVisibleRect(page);
        // Centred means the notice's centre is within a quarter of the pager's height of the
        // pager's centre; on an 800-pixel pager, under 200 pixels.
        return shownOnScreen(records.getWindow().getDecorView(), "暂无记录", notice)
                && Math.abs(notice.centerY() - page.centerY()) < page.height() / 4;
    }

    private static boolean shownOnScreen(View view, String text, Rect seen) {
        // Depth-first search: a TextView with exactly this text that is shown and has a visible
        // rect stops the search, with seen filled.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()
                && view.getGlobalVisibleRect(seen)) {
            return true;
        }
        // The loop runs only for a ViewGroup; any other view ends with no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shownOnScreen(((ViewGroup) view).getChildAt(i), text, seen)) {
                return true;
            }
        }
        // No shown match anywhere under view.
        return false;
    }

    /**
     * Controller of the open list, shared by openRecords and closeRecords; it is static so the
     * teardown can reach it.
     */
    static ActivityController<RecordListActivity> records;

    /** The consult history, as the user opens it from the Me tab. */
    static Activity openRecords() {
        drain();
        Activity home = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .putExtra("key_tab", 4));
        AppDriver.idle(1000);
        drain();
        // The tap on the history entry starts the list's intent, which next picks up below.
        tap(home, R.id.layout_inquiry_record);
        // The list is built through Robolectric's controller instead of AppDriver.start, so the
        // test holds its lifecycle and can destroy it later.
        records = Robolectric.buildActivity(RecordListActivity.class, next(RecordListActivity.class)).setup();
        // Two seconds let the list load its consults before it is returned.
        AppDriver.idle(2000);
        return records.get();
    }

    /** The user leaves the history (its consulter choice holds only while it is open). */
    static void closeRecords() {
        // Does nothing when no list is open; the field is cleared so a second call is harmless.
        if (records != null) {
            records.pause().stop().destroy();
            records = null;
        }
    }

    @After
    public void leave() {
        // Closes the list after each test so its state does not reach the next one.
        closeRecords();
    }
}
