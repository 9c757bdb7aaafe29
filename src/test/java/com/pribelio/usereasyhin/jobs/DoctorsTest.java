package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DepartmentDoctorActivity;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.MoreFreeDoctorActivity;
import com.pribelio.usereasyhin.activity.MyDoctorActivity;
import com.pribelio.usereasyhin.activity.PreNoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Browse doctors, doctor profile, my doctors.
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

    static {
        backend.Backend.start();
    }

    @Test
    public void departmentListLeadsToDoctorProfile() {
        HomePageActivity home = messageConsultTab("13930000040");
        ListView departments = home.findViewById(R.id.doctor_list_list_view);
        assertTrue(AppDriver.idleUntil(() -> departments.getChildCount() > 1, 5000));
        departments.getChildAt(1).findViewById(R.id.doctor_frame).performClick();
        DepartmentDoctorActivity department = AppDriver.follow(DepartmentDoctorActivity.class, 3000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(department, "李明"), 10000));
        assertTrue(AppDriver.shows(department, "王晓兰"));
        assertFalse(AppDriver.shows(department, "张慧"));
        // a doctor reads as one row: the avatar at the left of the name, not a tall stack
        View row = rowOf(department, "王晓兰");
        assertTrue(beside(row.findViewById(R.id.img_avatar), row.findViewById(R.id.text_name)) && row.getHeight() < 150);
        // the sort bar names the order shown; a finger on it opens the orders to choose from
        AppDriver.tap(department, "推荐排序");
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sorts.isShowing() && MessageConsultTest.find(sorts.getContentView(), 0, "按评分排序") != null);
        // the orders take their rows only: a finger on the dimmed cover under them closes the window
        AppDriver.idle(300);
        View window = sorts.getContentView().getRootView();
        float under = sorts.getContentView().getHeight() * 3 / 4f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, under, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 160, under, 0));
        assertTrue(AppDriver.idleUntil(() -> !sorts.isShowing(), 3000));

        AppDriver.tap(department, "￥ 20.00");
        AppDriver.follow(PreNoticeActivity.class, 3000);
        AppDriver.tap(department, "王晓兰");
        DoctorProfileActivity profile = AppDriver.follow(DoctorProfileActivity.class, 3000);
        WebView page = profile.findViewById(R.id.web_view);
        assertTrue(AppDriver.idleUntil(() -> "https://api.medapp.example/p/webapp/doctor.html?id=900001"
                .equals(shadowOf(page).getLastLoadedUrl()), 10000));
    }

    @Test
    public void sortingByRatingPutsTheHighestRateFirst() {
        HomePageActivity home = AppDriver.homeUser("13930000043");
        // a link to the doctor list without a department lists every doctor
        com.pribelio.usereasyhin.utils.UrlRouter.handleUrl(home, "easyhinresume1797://web?pageindex=12");
        DepartmentDoctorActivity all = AppDriver.follow(DepartmentDoctorActivity.class, 3000);
        // (the four rows: at night their longer reply times put 陈静 under the window's foot)
        ListView rows = ((com.pribelio.usereasyhin.view.PullToRefreshListView) all.findViewById(R.id.list_view)).getListView();
        assertTrue(AppDriver.idleUntil(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 4, 10000));
        AppDriver.tap(all, "推荐排序");
        PopupWindow sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppDriver.idle(300);
        ConsultSteps.tap(MessageConsultTest.find(sorts.getContentView(), 0, "按评分排序"));
        // 100% before 99%, 98% and 97%
        assertTrue(AppDriver.idleUntil(() -> LegacyScreensTest.above(rowOf(all, "陈静"), rowOf(all, "王晓兰")), 5000));
        // a city lists its own doctors only: none in 上海, the four in 北京
        for (String city : new String[] {"上海", "北京"}) {
            AppDriver.tap(all, R.id.doctor_list_city_layout);
            ConsultSteps.tap(MessageConsultTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 0, city));
            assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(all, "陈静") == "北京".equals(city), 5000));
        }
    }

    @Test
    public void reloadAfterAFailedPageListsTheDoctorsFromTheFirstPage() throws ReflectiveOperationException {
        HomePageActivity home = AppDriver.homeUser("13930000065");
        // ten more doctors: the whole list takes two pages (900001 opens the first, 990007 the second)
        java.util.List<java.util.Map<String, Object>> seed = LegacyScreensTest.doctors(null);
        LegacyScreensTest.doctors(LegacyScreensTest.moreDoctors(seed, 10));
        try {
            com.pribelio.usereasyhin.utils.UrlRouter.handleUrl(home, "easyhinresume1797://web?pageindex=12");
            DepartmentDoctorActivity all = AppDriver.follow(DepartmentDoctorActivity.class, 3000);
            ListView rows = ((com.pribelio.usereasyhin.view.PullToRefreshListView) all.findViewById(R.id.list_view)).getListView();
            assertTrue(AppDriver.idleUntil(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10, 10000));
            // the user scrolls to the end: the second page comes
            rows.setSelection(rows.getCount() - 1);
            assertTrue(AppDriver.idleUntil(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 14, 5000));
            // and again with the network gone: the next page fails and the screen offers 重新加载
            com.pribelio.common.protocol.TransactionProcessor.setHost("offline.invalid");
            rows.setSelection(rows.getCount() - 1);
            assertTrue(AppDriver.idleUntil(() -> all.findViewById(R.id.btn_reload).isShown(), 5000));
            com.pribelio.common.protocol.TransactionProcessor.setHost(com.pribelio.usereasyhin.utils.ServerEnvironment.getConnHost());
            AppDriver.tap(all, R.id.btn_reload);
            assertTrue(AppDriver.idleUntil(() -> !all.findViewById(R.id.layout_white_loading).isShown(), 5000));
            // the list starts again from its first page
            assertEquals(900001, ((com.pribelio.common.entity.Doctor) rows.getItemAtPosition(rows.getHeaderViewsCount())).getUin());
        } finally {
            com.pribelio.common.protocol.TransactionProcessor.setHost(com.pribelio.usereasyhin.utils.ServerEnvironment.getConnHost());
            LegacyScreensTest.doctors(seed);
        }
    }

    @Test
    public void moreFreeDoctorsListsOnlyDoctorsWithFreePlaces() {
        HomePageActivity home = messageConsultTab("13930000041");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "免费名额剩余：10 个"), 5000));
        // the first free doctor's card: a finger on its 咨询
        AppDriver.tap(home, R.id.ask_btn);
        AppDriver.follow(PreNoticeActivity.class, 5000);
        AppDriver.click(home, R.id.more_text);
        Activity more = AppDriver.follow(MoreFreeDoctorActivity.class, 3000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(more, "李明"), 10000));
        assertTrue(AppDriver.shows(more, "王晓兰"));
        assertFalse(AppDriver.shows(more, "张慧"));
        assertFalse(AppDriver.shows(more, "陈静"));
        View row = rowOf(more, "李明");
        assertTrue(beside(row.findViewById(R.id.img_avatar), row.findViewById(R.id.text_name)) && row.getHeight() < 150);
    }

    @Test
    public void myDoctorsIsEmptyBeforeAnyConsult() {
        HomePageActivity home = AppDriver.homeUser("13930000042");
        AppDriver.idle(1000);
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
        AppDriver.idle(1000);
        AppDriver.click(home, R.id.fl_mine_my_doctor);
        Activity mine = AppDriver.follow(MyDoctorActivity.class, 3000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(mine, "您还没有咨询过医生"), 10000));
        assertTrue(AppDriver.shows(mine, "您还没有关注过医生"));
    }

    /** The list row that holds the text. */
    static View rowOf(Activity screen, String text) {
        View row = MessageConsultTest.find(screen.getWindow().getDecorView(), 0, text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Whether the first view lies wholly at the left of the second on the screen. */
    static boolean beside(View left, View right) {
        int[] a = new int[2];
        int[] b = new int[2];
        left.getLocationInWindow(a);
        right.getLocationInWindow(b);
        return left.isShown() && right.isShown() && a[0] + left.getWidth() <= b[0];
    }

    private static HomePageActivity messageConsultTab(String phone) {
        HomePageActivity home = AppDriver.homeUser(phone);
        AppDriver.idle(1000);
        AppDriver.click(home, R.id.btn_consult);
        AppDriver.click(home, R.id.rb_message);
        AppDriver.idle(2000);
        return home;
    }
}
