package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.jobs.MessageConsultTest.askDoctor;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.next;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.runServices;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.sheetOf;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.tap;
import static com.pribelio.usereasyhin.jobs.MessageConsultTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AppealActivity;
import com.pribelio.usereasyhin.activity.AppealSubmitActivity;
import com.pribelio.usereasyhin.activity.ChatActivity;
import com.pribelio.usereasyhin.activity.ConsultRecordActivity;
import com.pribelio.usereasyhin.activity.ConsumeActivity;
import com.pribelio.usereasyhin.activity.DoctorEssayActivity;
import com.pribelio.usereasyhin.activity.DoctorListActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.HotQuestionDetailActivity;
import com.pribelio.usereasyhin.activity.HotQuestionDetailsActivity;
import com.pribelio.usereasyhin.activity.HotQuestionListActivity;
import com.pribelio.usereasyhin.activity.InfoWebActivity;
import com.pribelio.usereasyhin.activity.InquiryEntryActivity;
import com.pribelio.usereasyhin.activity.LoginGuideActivity;
import com.pribelio.usereasyhin.activity.PreNoticeActivity;
import com.pribelio.usereasyhin.activity.QuestionActivity;
import com.pribelio.usereasyhin.activity.RecommendDepartmentActivity;
import com.pribelio.usereasyhin.activity.RewardPayActivity;
import com.pribelio.usereasyhin.activity.SearchDoctorActivity;
import com.pribelio.usereasyhin.activity.SearchEssayActivity;
import com.pribelio.usereasyhin.activity.SelectedDepartmentActivity;
import com.pribelio.usereasyhin.activity.SelectedSymptomActivity;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.pribelio.common.entity.Doctor;
import com.pribelio.common.entity.Period;
import com.pribelio.common.protocol.ColumnListReqeust;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.entity.EHOrder;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.entity.Reward;
import com.pribelio.usereasyhin.entity.Special;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.entity.TelDepartment;
import com.pribelio.usereasyhin.request.RewardRequest;
import com.pribelio.usereasyhin.fragment.AppealFragment;
import com.pribelio.usereasyhin.fragment.ConsumeFragment;
import com.pribelio.usereasyhin.fragment.EmergencyDoctorListFragment;
import com.pribelio.usereasyhin.fragment.EncyclopediaH5Fragment;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.utils.CrashHandler;
import com.pribelio.usereasyhin.fragment.HotQuestionSecondaryFragment;
import com.pribelio.usereasyhin.fragment.InfoSecondFragment;
import com.pribelio.usereasyhin.fragment.PeriodPageFragment;
import com.pribelio.usereasyhin.fragment.PeriodQuestionFragment;
import com.pribelio.usereasyhin.fragment.QuestionPatientFragment;
import com.pribelio.usereasyhin.fragment.TelDoctorListPageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Screens with no live entry (older versions): each is registered and opens from its host.
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    static {
        backend.Backend.start();
    }

    private static final String A = "com.pribelio.usereasyhin.activity.";
    private static final String F = "com.pribelio.usereasyhin.fragment.";

    private static final String[] ACTIVITIES = {
            // hot questions
            "HotQuestionListActivity", "HotQuestionDetailActivity", "HotQuestionDetailsActivity",
            "HotQuestionSecondaryActivity", "DiseaseDetailsActivity", "PeriodTipsDetailsActivity",
            // essays and info
            "InfoSecondActivity", "InfoWebActivity", "SearchEssayActivity", "DoctorEssayActivity", "DoctorCommentActivity",
            // symptom-guided consult
            "InquiryEntryActivity", "QuestionActivity", "AlbumActivity", "SelectedDepartmentActivity",
            "SelectedSymptomActivity", "RecommendDepartmentActivity", "EmergencyDoctorListActivity",
            "HealthAskQuestionActivity",
            // old doctor lists
            "DoctorListActivity", "SearchDoctorActivity", "PrivateDoctorActivity",
            // old chats
            "com.pribelio.common.activity.ChatActivity", "ChatActivity", "ConsultRecordActivity",
            "ConversationEvaluateActivity",
            // old home, member, billing and encyclopedia
            "MemberCenterActivity", "ConsumeActivity", "ConsumeRecordActivity", "AppealSubmitActivity",
            "EncyclopediaSearchActivity", "KnowledgeBaseListActivity", "ClinicDetailsActivity",
            "ClinicVoucherActivity", "CashCouponRuleActivity",
            // tip payment, feedback
            "RewardPayActivity", "FeedbackActivity",
    };

    private static final String[] FRAGMENTS = {
            // hot questions (PeriodQuestionFragment and PeriodPageFragment below)
            "HotQuestionFragment",
            // essays and info
            "InfoFragment",
            // symptom-guided consult
            "SelectedDepartmentFragment", "EmergencyClosedFragment",
            // old doctor lists
            "DoctorListFragment", "AssignDoctorListFragment", "TelDoctorListFragment", "TelDoctorListPageFragment",
            // old home, member, billing and encyclopedia
            "HomeFragment", "MineFragment", "NotLoginMineFragment", "MemberCenterFragment", "CardListFragment",
            "ConsumeFragment", "PlanConsumeFragment", "AppealFragment", "EncyclopediaFragment",
            "EncyclopediaGridViewFragment", "EncyclopediaH5Fragment", "EncyclopediaHealthFragment",
            "EncyclopediaMenuFragment", "OriginalArticleFragment", "ArticleListFragment",
    };

    /** What each screen shows from the stand-in once it has loaded. */
    private static final Map<String, String> SHOWS = new HashMap<>();

    static {
        String[] shows = {
                "HotQuestionListActivity", "宝宝发热38.5℃要吃退烧药吗？", "HotQuestionSecondaryActivity", "宝宝咳嗽有痰怎么护理？",
                "HotQuestionFragment", "孕晚期脚肿正常吗？", "PeriodQuestionFragment", "宝宝发热咳嗽",
                "HotQuestionSecondaryFragment", "宝宝发热38.5℃要吃退烧药吗？", "PeriodPageFragment", "擅长：孕期保健、产后恢复",
                "InfoFragment", "孕早期饮食指南", "InfoSecondActivity", "宝宝发热怎么办", "InfoSecondFragment", "宝宝腹泻的家庭护理",
                "DoctorEssayActivity", "宝宝发热怎么办", "DoctorCommentActivity", "医生回复很及时，讲得很清楚",
                "SelectedDepartmentActivity", "儿童保健", "SelectedSymptomActivity", "生长发育迟缓",
                "EmergencyDoctorListActivity", "擅长：腹泻、便秘、厌食", "SelectedDepartmentFragment", "儿童保健",
                "EmergencyClosedFragment", "暂停服务",
                "DoctorListFragment", "小儿发热专家", "AssignDoctorListFragment", "擅长：小儿发热、咳嗽、哮喘",
                "TelDoctorListFragment", "电话咨询 99.00元", "KnowledgeBaseListActivity", "宝宝腹泻的家庭护理",
                "EncyclopediaFragment", "原创文章", "EncyclopediaMenuFragment", "小儿热性惊厥", "EncyclopediaGridViewFragment", "腹泻",
                "EncyclopediaHealthFragment", "补钙", "OriginalArticleFragment", "孕早期饮食指南",
        };
        for (int i = 0; i < shows.length; i += 2) {
            SHOWS.put(shows[i], shows[i + 1]);
        }
    }

    /** The extras each screen's own start method puts in, for those that need some. */
    private static void putExtras(String name, Intent intent) {
        Doctor doctor = new Doctor();
        doctor.setUin(900001);
        switch (name) {
            case "HotQuestionSecondaryActivity": intent.putExtra("parent_id", 1).putExtra("title", "发热"); break;
            case "PeriodTipsDetailsActivity": intent.putExtra("tip_symbol", (Parcelable) new PatientPeriod.TipsSymbol()); break;
            case "InfoSecondActivity": intent.putExtra("tag", new Gson().fromJson("{'id': 1, 'subs': [{'id': 11}]}", Special.class)); break;
            case "InfoWebActivity": intent.putExtra("essay", (Parcelable) new ColumnListReqeust.EssayEntity()); break;
            case "DoctorEssayActivity": case "DoctorCommentActivity": intent.putExtra("doctor", doctor); break;
            case "QuestionActivity": intent.putExtra("key_patient_type", 1).putExtra("sub_department", new SubDepartment())
                    .putExtra("requestCode", 20000); break;
            case "AlbumActivity": intent.putExtra("selected_list", new ArrayList<String>()); break;
            case "ChatActivity": intent.putExtra("Consult", new Consult()); break;
            case "KnowledgeBaseListActivity": intent.putExtra("id_knowledge_list", "12"); break;
            case "RewardPayActivity": intent.putExtra("key_reward", new Reward()).putExtra("key_order", new EHOrder()); break;
            default: break;
        }
    }

    /** Fragments made by their own newInstance, or the host's way of setting them up. */
    private static Fragment fragment(String name) throws ReflectiveOperationException {
        switch (name) {
            case "HotQuestionSecondaryFragment": return HotQuestionSecondaryFragment.newInstance(1, 1, 11);
            case "InfoSecondFragment": return InfoSecondFragment.newInstance(1, 1, 11);
            case "PeriodQuestionFragment": return PeriodQuestionFragment.newInstance(period(12), null);
            case "QuestionPatientFragment": return QuestionPatientFragment.newInstance(1);
            case "EmergencyDoctorListFragment": return EmergencyDoctorListFragment.newInstance(new Department());
            case "TelDoctorListPageFragment": return TelDoctorListPageFragment.newInstance(new TelDepartment());
            default: return (Fragment) Class.forName(F + name).newInstance();
        }
    }

    private static Period period(int id) {
        Period period = new Period();
        period.setSequence(id);
        return period;
    }

    private static String open(Fragment fragment, String name) {
        HomePageActivity host = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, name).commitNow();
        AppDriver.idle(300);
        return fragment.isAdded() && fragment.getView() != null ? shows(fragment.getView(), name) : name + ": no view";
    }

    /** null when the screen shows its stand-in data (SHOWS), or what is wrong. */
    private static String shows(View screen, String name) {
        String text = SHOWS.get(name);
        return text == null || AppDriver.idleUntil(() -> has(screen, text), 5000) ? null : name + ": shows no " + text;
    }

    /** The upper view ends above the lower view's top, in the window. */
    static boolean above(View upper, View lower) {
        int[] a = new int[2];
        int[] b = new int[2];
        upper.getLocationInWindow(a);
        lower.getLocationInWindow(b);
        return upper.getHeight() > 0 && a[1] + upper.getHeight() <= b[1];
    }

    private static boolean has(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Puts rows in the place of the stand-in's doctors and gives back the rows it held. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> doctors(List<Map<String, Object>> rows) throws ReflectiveOperationException {
        java.lang.reflect.Field store = backend.Backend.class.getDeclaredField("store");
        store.setAccessible(true);
        java.lang.reflect.Field tables = store.getType().getDeclaredField("tables");
        tables.setAccessible(true);
        return ((Map<String, List<Map<String, Object>>>) tables.get(store.get(null))).put("doctors", rows);
    }

    /** The doctors and n more like the first of them (with uins of their own). */
    static List<Map<String, Object>> moreDoctors(List<Map<String, Object>> doctors, int n) {
        List<Map<String, Object>> rows = new ArrayList<>(doctors);
        for (int i = 0; i < n; i++) {
            Map<String, Object> doctor = new HashMap<>(doctors.get(0));
            doctor.put("user_uin", 990001 + i);
            rows.add(doctor);
        }
        return rows;
    }

    /** Doctors the stand-in cannot read: a request for them gets a server error. */
    static final List<Map<String, Object>> UNREADABLE_DOCTORS = new ArrayList<Map<String, Object>>() {
        @Override
        public java.util.Iterator<Map<String, Object>> iterator() {
            throw new IllegalStateException("doctors unreadable");
        }
    };

    /**
     * The app installs its crash handler on each start, and Robolectric starts the app anew for each
     * test in one JVM: from the second start on, the handler would hand a crash on to itself.
     */
    private static void oneCrashHandler() throws ReflectiveOperationException {
        java.lang.reflect.Field previous = CrashHandler.class.getDeclaredField("defaultHandler");
        previous.setAccessible(true);
        if (previous.get(CrashHandler.getInstance()) == CrashHandler.getInstance()) {
            previous.set(CrashHandler.getInstance(), null);
        }
    }

    @Test
    public void everyLegacyScreenOpensFromItsHost() throws ReflectiveOperationException {
        oneCrashHandler();
        AppDriver.newUser("13970000301");
        List<String> broken = new ArrayList<>();
        for (String name : ACTIVITIES) {
            String type = name.contains(".") ? name : A + name;
            try {
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), type);
                putExtras(name, intent);
                if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
                    broken.add(name + ": not in the manifest");
                    continue;
                }
                Activity screen = AppDriver.start(intent);
                AppDriver.idle(300);
                if (screen.isFinishing()) {
                    broken.add(name + ": closed itself");
                } else if (shows(screen.getWindow().getDecorView(), name) != null) {
                    broken.add(shows(screen.getWindow().getDecorView(), name));
                }
            } catch (Throwable e) {
                broken.add(name + ": " + e);
                e.printStackTrace();
            }
        }
        List<String> fragments = new ArrayList<>(Arrays.asList(FRAGMENTS));
        fragments.addAll(Arrays.asList("HotQuestionSecondaryFragment", "InfoSecondFragment", "PeriodQuestionFragment",
                "QuestionPatientFragment", "EmergencyDoctorListFragment"));
        for (String name : fragments) {
            try {
                Fragment fragment = fragment(name);
                String fault = open(fragment, name);
                if (fault != null) {
                    broken.add(fault);
                }
                // the user leaves it
                fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
            } catch (Throwable e) {
                broken.add(name + ": " + e);
                e.printStackTrace();
            }
        }
        // PeriodPageFragment is a page of HomeFragment
        try {
            Fragment home = fragment("HomeFragment");
            open(home, "HomeFragment");
            Fragment page = PeriodPageFragment.newInstance(new PatientPeriod.Period());
            home.getChildFragmentManager().beginTransaction().add(page, "PeriodPageFragment").commitNow();
            AppDriver.idle(300);
            if (page.getView() == null || shows(page.getView(), "PeriodPageFragment") != null) {
                broken.add("PeriodPageFragment: no view or data");
            }
        } catch (Throwable e) {
            broken.add("PeriodPageFragment: " + e);
            e.printStackTrace();
        }
        assertEquals(new ArrayList<String>(), broken);
    }

    @Test
    public void hotQuestionsTakeAVoteAndLeadToTheirDoctorAndEssaysAreFound() throws ReflectiveOperationException {
        AppDriver.newUser("13970000302");
        Activity list = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HotQuestionListActivity.class));
        AppDriver.idleUntil(() -> AppDriver.shows(list, "宝宝发热38.5℃要吃退烧药吗？"), 5000);
        // the list's end asked for more: none came, and its footer no longer says it is loading
        // (the first load's answer may come after the rows that a load at the list's end brought)
        assertTrue(AppDriver.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())
                && !AppDriver.shows(list, "努力加载中"), 5000));
        tapText(list, "宝宝发热38.5℃要吃退烧药吗？");
        Activity details = AppDriver.start(next(HotQuestionDetailsActivity.class));
        tap(details, R.id.id_bt_praise);
        assertTrue(AppDriver.idleUntil(() -> "26".equals(String.valueOf(
                backend.Backend.records("hot_questions", "hot_question_id", 1).get(0).get("good_cnt"))), 5000));
        assertTrue(AppDriver.shows(details, "26"));
        // a second tap sends no second vote
        tap(details, R.id.id_bt_praise);
        AppDriver.idle(1000);
        assertEquals("26", String.valueOf(backend.Backend.records("hot_questions", "hot_question_id", 1).get(0).get("good_cnt")));

        HotQuestionDetailActivity answer = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HotQuestionDetailActivity.class)
                .putExtra("title", "详情").putExtra("url", "https://api.medapp.example/p/webapp/qa/1.html"));
        WebView page = answer.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://api.medapp.example/p/webapp/qa/1.html");
        assertEquals("javascript:gtDoctorInformation()", shadowOf(page).getLastLoadedUrl());
        // the page answers with its doctor through the bridge
        answer.jsBridge.SetDoctorInformation("{'': 900001, 'doctor_name': '王晓兰', 'doctor_dep_id': 1}");
        AppDriver.tap(answer, R.id.consult_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        AppDriver.follow(PreNoticeActivity.class, 5000);

        // the hot-question page's banner keeps its height: the consult row, the stage's questions and
        // the stage tabs below it are not squeezed to nothing
        com.pribelio.usereasyhin.fragment.HotQuestionFragment hot = new com.pribelio.usereasyhin.fragment.HotQuestionFragment();
        HomePageActivity host = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        AppDriver.idle(1000);
        assertTrue(hot.getView().findViewById(R.id.pager).getHeight() > 0 && hot.getView().findViewById(R.id.cover_flow).getHeight() > 0);
        // the floating consult row and stage wheel start hidden: the page shows them once scrolled past its own consult row
        assertFalse(hot.getView().findViewById(R.id.layout_consult_suspended).isShown() || hot.getView().findViewById(R.id.wheel).isShown());
        // (as the page shows it once scrolled that far)
        hot.getView().findViewById(R.id.wheel).setVisibility(View.VISIBLE);
        AppDriver.idle(100);
        // each of the stage wheel's five places holds a four-character stage (新生儿期) on one line
        TextView stage = new TextView(host);
        stage.setText("新生儿期");
        stage.measure(0, 0);
        assertTrue(hot.getView().findViewById(R.id.wheel).getWidth() / 5 >= stage.getMeasuredWidth());
        // the old home's stage page is on the screen: a finger on its last-consulted doctor opens them
        ViewGroup hostContent = host.findViewById(android.R.id.content);
        for (int i = 0; i < hostContent.getChildCount(); i++) {
            hostContent.getChildAt(i).setVisibility(View.GONE);
        }
        Fragment oldHome = fragment("HomeFragment");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, oldHome).commitNow();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(host, "我要问医生"), 5000));
        // the stand-in's one floating icon shows; the second place, with no link, stays gone
        assertTrue(AppDriver.idleUntil(() -> oldHome.getView().findViewById(R.id.suspension_icon_2).isShown(), 5000));
        assertFalse(oldHome.getView().findViewById(R.id.suspension_icon_1).isShown());
        // (a first tap takes away the first-use guide laid over the home)
        AppDriver.tap(host, "王晓兰");
        AppDriver.tap(host, "王晓兰");
        AppDriver.follow(com.pribelio.usereasyhin.activity.DoctorProfileActivity.class, 3000);

        Activity search = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchEssayActivity.class));
        AppDriver.type(search, R.id.searchTitle_et, "腹泻");
        ((EditText) search.findViewById(R.id.searchTitle_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(search, "宝宝腹泻的家庭护理"), 5000));
        AppDriver.type(search, R.id.searchTitle_et, "发热");
        ((EditText) search.findViewById(R.id.searchTitle_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(1000);
        // on a second visit the two words searched stand one under the other
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchEssayActivity.class));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(again, "腹泻"), 5000));
        assertTrue(above(MessageConsultTest.find(again.getWindow().getDecorView(), 0, "发热"),
                MessageConsultTest.find(again.getWindow().getDecorView(), 0, "腹泻")));

        // a doctor's essay opens by a finger, and its 赞 is sent when the user leaves it
        Doctor doctor = new Doctor();
        doctor.setUin(900001);
        Activity essays = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DoctorEssayActivity.class).putExtra("doctor", doctor));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(essays, "宝宝发热怎么办"), 5000));
        AppDriver.tap(essays, "宝宝发热怎么办");
        Activity essay = AppDriver.follow(InfoWebActivity.class, 5000);
        long praised = Long.parseLong(String.valueOf(backend.Backend.records("articles", "article_id", 1).get(0).get("good_cnt"))) + 1;
        AppDriver.tap(essay, R.id.disDetail_praise_cb);
        essay.onBackPressed();
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(praised).equals(String.valueOf(
                backend.Backend.records("articles", "article_id", 1).get(0).get("good_cnt"))), 5000));
    }

    @Test
    public void anEncyclopediaPageOpensNoOtherAppByItself() {
        AppDriver.newUser("13970000321");
        EncyclopediaH5Fragment h5 = EncyclopediaH5Fragment.newInstance("https://api.medapp.example/p/webapp/ency/1.html");
        open(h5, "EncyclopediaH5Fragment");
        WebView page = h5.getView().findViewById(R.id.encyclopedia_webview);
        while (AppDriver.nextStarted() != null) {
            // (the screens opened so far)
        }
        // the page asks for its phone link: no other app opens without the user
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "tel:4000000000");
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void aWebPageFragmentLoadsThePageItIsGiven() {
        AppDriver.newUser("13970000322");
        Fragment web = com.pribelio.usereasyhin.fragment.WebViewFragment.newInstance("https://api.medapp.example/p/webapp/events.html");
        open(web, "WebViewFragment");
        WebView page = web.getView().findViewById(R.id.webview_page_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://api.medapp.example/p/webapp/events.html?fromsource="));
    }

    @Test
    public void oldHomesWayBackToTheCurrentStageComesOnAnotherStage() throws ReflectiveOperationException {
        AppDriver.newUser("13970000320");
        Fragment home = fragment("HomeFragment");
        open(home, "HomeFragment");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home.getActivity(), "我要问医生"), 5000));
        android.support.v4.view.ViewPager stages = home.getView().findViewById(R.id.pager);
        View back = home.getView().findViewById(R.id.btn_nav);
        // on the current stage the button back to it stands aside
        assertTrue(stages.getCurrentItem() == 0 && back.getWidth() > 0 && back.getTranslationX() == back.getWidth());
        // a finger on the next stage in the strip (a first tap takes away the first-use guide laid over the home)
        for (int i = 0; i < 2; i++) {
            View next = ((ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.period_pager_script)).getChildAt(0)).getChildAt(2);
            int[] at = new int[2];
            next.getLocationInWindow(at);
            AppDriver.touch(home.getActivity(), at[0] + next.getWidth() / 2f, at[1] + next.getHeight() / 2f);
            AppDriver.idle(300);
        }
        // turns to it, and the button back to the current stage stands in its place again
        assertEquals(1, stages.getCurrentItem());
        assertTrue(back.getTranslationX() == 0);
    }

    @Test
    public void guidedConsultLeadsFromASymptomToTheDepartmentsQuestions() throws ReflectiveOperationException {
        AppDriver.newUser("13970000303");
        // as in a new process, the fast-consult config has not been read yet
        java.lang.reflect.Field instance = BannerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity entry = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), InquiryEntryActivity.class));
        assertTrue(AppDriver.idleUntil(() -> !AppDriver.shows(entry, "努力加载中"), 5000));
        // the emergency entry is labelled once the config arrives
        assertTrue(AppDriver.shows(entry, "急 诊"));
        AppDriver.tap(entry, R.id.layout_free);
        Activity departments = AppDriver.follow(SelectedDepartmentActivity.class, 5000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(departments, "儿童保健"), 10000));
        // the departments stand at the left of the sub-departments they list, under the 宝宝 and 宝妈 tabs side by side
        View right = departments.findViewById(R.id.list_right);
        assertTrue(departments.findViewById(R.id.list_left).getRight() <= right.getLeft() && right.getWidth() > 0);
        assertTrue(departments.findViewById(R.id.tab_baby).getRight() <= departments.findViewById(R.id.tab_mom).getLeft());
        tap(departments, R.id.layout_department_guide);
        Activity symptoms = AppDriver.follow(SelectedSymptomActivity.class, 5000);
        // a finger on a body part's name shows its symptoms
        AppDriver.tap(symptoms, "腹部");
        tapText(symptoms, "腹泻");
        Activity recommended = AppDriver.follow(RecommendDepartmentActivity.class, 5000);
        assertFalse(AppDriver.shows(recommended, "暂无推荐科室"));
        tapText(recommended, "儿科");
        Activity question = AppDriver.start(next(QuestionActivity.class));
        assertEquals("问题描述", ((EditText) question.findViewById(R.id.question_desc_et)).getHint().toString());
        // a new user with no baby picks who the question is for, a birthday and a sex by finger
        AppDriver.tap(question, R.id.rb_baby);
        AppDriver.tap(question, R.id.layout_birthday);
        // the patient section scrolls up to the wheels; a drag of two rows turns the year one back
        BabyClinicSteps.drag(question, 250, 440, 280);
        BabyClinicSteps.turnWheel(question, R.id.wheelView_year, -2);
        AppDriver.tap(question, "日期完成");
        String birthday = ((TextView) question.findViewById(R.id.tv_selected_birth)).getText().toString();
        assertTrue(birthday, birthday.startsWith((java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1) + "-"));
        AppDriver.tap(question, R.id.rb_girl);
        AppDriver.type(question, R.id.question_desc_et, "宝宝拉肚子两天了，一天五六次");
        AppDriver.tap(question, "发给医生");
        assertTrue(ShadowToast.getTextOfLatestToast(), AppDriver.idleUntil(() -> backend.Backend.records("sheets", "msg_content", "宝宝拉肚子两天了，一天五六次").stream()
                .anyMatch(s -> s.get("patient_type").equals(1) && s.get("gender").equals(2) && s.get("date_description").equals(birthday)), 5000));
    }

    @Test
    public void oldConsultChatSendsToTheConsult() {
        Activity consult = askDoctor("13970000304", "宝宝两天没有大便了，肚子有点胀");
        Activity chat = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("Consult", (Parcelable) consult.getIntent().getParcelableExtra("Consult")));
        AppDriver.type(chat, R.id.chat_edit_text, "今天早上吃了香蕉");
        AppDriver.idle(100);
        AppDriver.tap(chat, R.id.chat_page_send_btn);
        assertTrue(AppDriver.idleUntil(() -> backend.Backend.records("sheet_messages", "sheet_id", sheetOf(consult)).stream()
                .anyMatch(m -> "今天早上吃了香蕉".equals(m.get("msg_content"))), 5000));
        // the doctor's reply comes into the chat (its action rows stay hidden) and into the record list
        backend.Backend.doctorReply(sheetOf(consult), "多吃蔬菜水果");
        runServices();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "多吃蔬菜水果"), 10000));
        assertFalse(AppDriver.shows(chat, "打赏医生"));
        Activity records = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ConsultRecordActivity.class));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "多吃蔬菜水果"), 5000));
        assertFalse(AppDriver.shows(records, "努力加载中"));
    }

    @Test
    public void oldBillsOpenTheirClinicTabAndAppealAPaidConsult() {
        AppDriver.newUser("13970000308");
        ConsultSteps.startPushService();
        Intent payScreen = ConsultSteps.submit(ConsultSteps.applyFor(900001, R.id.cb_image_text), "宝宝湿疹一周了");
        ConsultSteps.payByWeChat(AppDriver.start(payScreen), payScreen);
        String orderNumber = ConsultSteps.orderNumber(payScreen);
        // a finger on the old bills' 门诊 tab turns to its page (the screen closed on it)
        Activity bills = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ConsumeActivity.class));
        AppDriver.tap(bills, "门诊");
        assertEquals(3, ((android.support.v4.view.ViewPager) bills.findViewById(R.id.pager)).getCurrentItem());
        // the old bill list's 申请退款 opens the appeal of the paid consult
        Fragment list = new ConsumeFragment();
        open(list, "ConsumeFragment");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(list.getActivity(), "申请退款"), 5000));
        AppDriver.tap(list.getActivity(), "申请退款");
        AppDriver.follow(AppealActivity.class, 5000);
        // its second step sends the grounds, and the old appeal list shows the appeal under way
        Activity grounds = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AppealSubmitActivity.class)
                .putExtra("key_grounds", "医生回复不及时").putExtra("key_order_number", orderNumber).putExtra("appeal_type", 0));
        AppDriver.type(grounds, R.id.edit_grounds, "等了一天没有回复");
        AppDriver.tap(grounds, "提交");
        assertTrue(AppDriver.idleUntil(() -> Integer.valueOf(5).equals(backend.Backend.order(orderNumber).get("_appeal_status")), 5000));
        Fragment appeals = new AppealFragment();
        open(appeals, "AppealFragment");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(appeals.getActivity(), "申请退款中"), 5000));
    }

    @Test
    public void oldRewardPayScreenPaysTheRewardByWeChat() {
        AppDriver.newUser("13970000309");
        Reward reward = new Reward();
        reward.setRewardMoney(500);
        reward.setRewardText("谢谢医生");
        reward.setDoctorId(900001);
        RewardRequest.RewardResult made = PayOrderTest.answer(new RewardRequest(reward));
        Activity pay = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RewardPayActivity.class)
                .putExtra("key_reward", reward).putExtra("key_order", made.order));
        // the balance row reads its label, then what the balance takes off; each pay way shows its tick
        List<String> texts = AppDriver.texts(pay);
        assertEquals(texts.toString(), texts.indexOf("余额 (0元) :") + 1, texts.indexOf("无"));
        assertTrue(((android.widget.ImageView) pay.findViewById(R.id.check_wechat_pay)).getDrawable() != null);
        View tick = pay.findViewById(R.id.check_wechat_pay);
        assertTrue(tick.getLeft() >= ((ViewGroup) tick.getParent()).getChildAt(0).getRight() && tick.getTop() == 0); // beside 微信支付
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        com.tencent.mm.opensdk.openapi.WXAPIFactory.setClientForTest(true);
        AppDriver.tap(pay, "微信支付");
        AppDriver.tap(pay, "提交");
        assertTrue(AppDriver.idleUntil(() -> Integer.valueOf(1).equals(backend.Backend.order(made.order.getOrderNumber()).get("_prepay_type")), 5000));
        backend.Backend.setOrderPaid(made.order.getOrderNumber());
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.wxapi.WXPayEntryActivity.class)
                .putExtra("_wxapi_baseresp_errcode", 0));
        assertTrue(AppDriver.idleUntil(pay::isFinishing, 5000));
    }

    @Test
    public void oldDoctorListShowsDoctorsOnceTheCitiesArrive() throws ReflectiveOperationException {
        AppDriver.newUser("13970000306");
        // as in a new process, the city list has not been read yet
        java.lang.reflect.Field instance = BannerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity list = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DoctorListActivity.class));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(list, "擅长：小儿发热、咳嗽、哮喘"), 5000));
        assertFalse(AppDriver.shows(list, "努力加载中"));
        // the department filter reads its first choice; with no doctor consulted yet, no blank band under 最近咨询
        assertTrue(AppDriver.shows(list, "全部科室"));
        assertTrue(!above(list.findViewById(R.id.text_department), list.findViewById(R.id.img_department_arrow))
                && !above(list.findViewById(R.id.text_city), list.findViewById(R.id.img_city_arrow))); // each filter beside its arrow
        assertEquals(0, list.findViewById(R.id.recycler).getHeight());
    }

    @Test
    public void oldDoctorListsTurnTheirBannersWhileShownOnly() throws ReflectiveOperationException {
        AppDriver.newUser("13970006311");
        for (String name : new String[] {"AssignDoctorListFragment", "DoctorListFragment"}) {
            org.robolectric.android.controller.ActivityController<HomePageActivity> host = AppDriver.control(
                    new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
            Fragment list = fragment(name);
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list, name).commitNow();
            android.support.v4.view.ViewPager banners = list.getView().findViewById(R.id.bannerPager);
            assertTrue(name, AppDriver.idleUntil(() -> banners.getAdapter().getCount() == 2, 5000));
            // the user leaves the list: its banner stands still
            host.pause();
            int shown = banners.getCurrentItem();
            AppDriver.idle(3500);
            assertEquals(name, shown, banners.getCurrentItem());
            // and comes back: it turns on by itself again
            host.resume();
            AppDriver.idle(3500);
            assertEquals(name, 1 - shown, banners.getCurrentItem());
        }
    }

    @Test
    public void oldDoctorListsKeepTheirDoctorsWhenTheNextPageFails() throws ReflectiveOperationException {
        AppDriver.newUser("13970006521");
        List<Map<String, Object>> seed = doctors(null);
        try {
            for (String name : new String[] {"AssignDoctorListFragment", "DoctorListFragment"}) {
                // ten more doctors: the first page is full and offers the next
                doctors(moreDoctors(seed, 10));
                Fragment list = fragment(name);
                assertEquals(null, open(list, name));
                android.widget.ListView rows = ((com.pribelio.usereasyhin.view.PullToRefreshListView) list.getView()
                        .findViewById(R.id.doctor_list_pulllistview)).getListView();
                int shown = rows.getAdapter().getCount();
                // the server fails the next page as the user scrolls to the end
                doctors(UNREADABLE_DOCTORS);
                ShadowToast.reset();
                rows.setSelection(shown - 1);
                assertTrue(name, AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("服务器错误"), 5000));
                // the doctors already shown stay
                assertEquals(name, shown, rows.getAdapter().getCount());
            }
        } finally {
            doctors(seed);
        }
    }

    @Test
    public void hotQuestionsConsultOpensOnceTheUserHasLoggedIn() throws ReflectiveOperationException {
        AppDriver.signUp("13970006312", "secret123");
        // on the screen of a user who has not logged in
        Activity host = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginGuideActivity.class));
        Fragment hot = fragment("HotQuestionFragment");
        ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, hot, "HotQuestionFragment").commitNow();
        AppDriver.idle(300);
        while (AppDriver.nextStarted() != null) {
            // (the screens opened so far)
        }
        // logged out, 咨询 asks for the log-in first
        AppDriver.click(host, R.id.layout_quick_consult);
        Intent login = AppDriver.nextStarted();
        Activity loginScreen = AppDriver.start(login);
        AppDriver.type(loginScreen, R.id.login_number_edit, "13970006312");
        AppDriver.type(loginScreen, R.id.login_passwd_edit, "secret123");
        AppDriver.click(loginScreen, R.id.login_submit_btn);
        assertTrue(AppDriver.idleUntil(loginScreen::isFinishing, 15000));
        shadowOf(hot.getActivity()).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        // and then goes on to the consult
        AppDriver.follow(InquiryEntryActivity.class, 5000);
    }

    @Test
    public void oldChatSendsToTheDoctor() {
        AppDriver.newUser("13970000305");
        Activity chat = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.common.activity.ChatActivity.class)
                .putExtra("talker_uin", 900001));
        AppDriver.type(chat, R.id.chat_edit_text, "宝宝晚上还是咳嗽");
        AppDriver.idle(100);
        AppDriver.tap(chat, R.id.chat_page_send_btn);
        assertTrue(AppDriver.idleUntil(() -> backend.Backend.records("chat_messages", "doctor_id", 900001).stream()
                .anyMatch(m -> "宝宝晚上还是咳嗽".equals(m.get("msg_content"))), 5000));
        // on screen, acknowledged (is_send_ok 1)
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(chat, "宝宝晚上还是咳嗽") && chat.getContentResolver().query(
                android.net.Uri.parse("content://com.pribelio.common.message/chat"), null, "is_send_ok=1", null, null).getCount() == 1, 5000));
    }

    @Test
    public void oldChatKeepsTheTypedTextWhenTurned() {
        AppDriver.newUser("13970000319");
        org.robolectric.android.controller.ActivityController<com.pribelio.common.activity.ChatActivity> chat = AppDriver.control(
                new Intent(RuntimeEnvironment.getApplication(), com.pribelio.common.activity.ChatActivity.class).putExtra("talker_uin", 900001));
        AppDriver.type(chat.get(), R.id.chat_edit_text, "孩子今天好多了");
        chat.recreate();
        AppDriver.idle(100);
        assertEquals("孩子今天好多了", ((EditText) chat.get().findViewById(R.id.chat_edit_text)).getText().toString());
    }

    @Test
    public void aDoctorSearchWithNoMatchNamesTheDepartmentOfItsRecommendation() {
        AppDriver.newUser("13970000317");
        Activity search = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchDoctorActivity.class));
        // before any word: no clear button and no empty result list above the hot symptoms
        assertFalse(search.findViewById(R.id.layout_delete).isShown() || search.findViewById(android.R.id.list).getHeight() > 0);
        // the hot symptoms are listed
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(search, "湿疹"), 5000));
        AppDriver.type(search, R.id.searchTitle_et, "骨科");
        AppDriver.tap(search, R.id.searchTitle_search_tv);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(search, "根据最近咨询的 “儿科” 为您推荐"), 5000));
        assertTrue(AppDriver.shows(search, "李明"));
        // its rows are doctors, with no 更多医生 link of the search-all list under each
        assertFalse(AppDriver.shows(search, "更多医生"));
    }

    @Test
    public void oldListsStandWhole() throws ReflectiveOperationException {
        AppDriver.newUser("13970000318");
        // a department's price stays on one line under its name
        Fragment departments = fragment("SelectedDepartmentFragment");
        assertEquals(null, open(departments, "SelectedDepartmentFragment"));
        assertEquals(1, ((TextView) departments.getView().findViewById(R.id.text_tips)).getLineCount());
        // the phone doctors start at the top: no empty list above them
        Fragment tel = fragment("TelDoctorListFragment");
        assertEquals(null, open(tel, "TelDoctorListFragment"));
        assertEquals(0, tel.getView().findViewById(R.id.list_view).getHeight());
        // their departments' tabs and 科室 stand in one row over the doctors (the popup drops under the tabs)
        assertTrue(above(tel.getView().findViewById(R.id.view_indicator), tel.getView().findViewById(R.id.view_pager))
                && !above(tel.getView().findViewById(R.id.view_indicator), tel.getView().findViewById(R.id.img_arrow)));
        // so do the sub-tag screens' tabs and the arrow that opens their tag list
        for (Intent intent : new Intent[] {
                new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.HotQuestionSecondaryActivity.class)
                        .putExtra("parent_id", 1).putExtra("title", "发热"),
                new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.InfoSecondActivity.class)
                        .putExtra("tag", new Gson().fromJson("{'id': 1, 'subs': [{'id': 11}]}", Special.class))}) {
            Activity tags = AppDriver.start(intent);
            AppDriver.idle(1000);
            assertTrue(above(tags.findViewById(R.id.view_indicator), tags.findViewById(R.id.view_pager))
                    && above(tags.findViewById(R.id.img_arrow), tags.findViewById(R.id.view_pager)));
        }
        // the health topics stand at the left of their contents
        Fragment health = fragment("EncyclopediaHealthFragment");
        assertEquals(null, open(health, "EncyclopediaHealthFragment"));
        assertTrue(health.getView().findViewById(R.id.list_left).getRight() <= health.getView().findViewById(R.id.recycler_view).getLeft());
        // the old symptom menu's first title (发热) stands in its column, not above it (the grid is pulled up 25dp)
        Fragment menu = fragment("EncyclopediaMenuFragment");
        assertEquals(null, open(menu, "EncyclopediaMenuFragment"));
        TextView title = ((ViewGroup) menu.getView().findViewById(R.id.gridview_right)).getChildAt(0).findViewById(R.id.header_text);
        int[] titleAt = new int[2], columnAt = new int[2];
        title.getLocationInWindow(titleAt);
        menu.getView().findViewById(R.id.scroll_layout).getLocationInWindow(columnAt);
        assertTrue("发热".equals(title.getText().toString()) && titleAt[1] >= columnAt[1]);
        // the old doctor list's city reads in one row with its arrow
        Fragment doctors = fragment("DoctorListFragment");
        assertEquals(null, open(doctors, "DoctorListFragment"));
        assertTrue(!above(doctors.getView().findViewById(R.id.doctor_list_area_text), doctors.getView().findViewById(R.id.doctor_list_area_arrow_img)));
        // and its banner's picture fills the banner
        View banner = doctors.getView().findViewById(R.id.bannerPager);
        while (!(banner instanceof android.widget.ImageView)) {
            banner = ((ViewGroup) banner).getChildAt(0);
        }
        assertEquals(doctors.getView().findViewById(R.id.bannerPager).getWidth(), banner.getWidth());
        Fragment cards = fragment("CardListFragment");
        open(cards, "CardListFragment");
        assertEquals("兑换码", ((EditText) cards.getView().findViewById(R.id.conversion_edit)).getHint().toString());
        Activity emergency = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                com.pribelio.usereasyhin.activity.EmergencyDoctorListActivity.class));
        assertTrue(AppDriver.shows(emergency, "科室:"));
        // the arrow that drops the departments under their tabs stands beside them, not in the patient panel
        assertTrue(above(emergency.findViewById(R.id.img_arrow), emergency.findViewById(R.id.view_pager)));
    }

    @Test
    public void columnScreenKeepsItsAllPageWhenTheColumnsComeAgain() {
        AppDriver.newUser("13970006348");
        Activity column = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.InfoSecondActivity.class)
                .putExtra("tag", new Gson().fromJson("{'id': 1, 'subs': [{'id': 11, 'name': '疾病护理'}]}", Special.class)));
        // the base data is read again while the screen is open: its first page is still 全部, then 疾病护理
        BannerManager.getInstance().requestBanners();
        AppDriver.idle(1000);
        android.support.v4.view.PagerAdapter pages = ((android.support.v4.view.ViewPager) column.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("全部", String.valueOf(pages.getPageTitle(0)));
    }

    @Test
    public void columnScreenShowsTheNewSubColumnsWhenTheColumnsComeAgain() {
        AppDriver.newUser("13970006349");
        android.support.v4.app.FragmentActivity column = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.InfoSecondActivity.class)
                .putExtra("tag", new Gson().fromJson("{'id': 1, 'subs': [{'id': 12, 'name': '旧栏目'}]}", Special.class)));
        AppDriver.idle(1000);
        // the columns read again give 疾病护理 (11) where 旧栏目 (12) was: the pages are 全部 and 11
        BannerManager.getInstance().requestBanners();
        AppDriver.idle(1000);
        List<Integer> pages = new ArrayList<>();
        for (Fragment page : column.getSupportFragmentManager().getFragments()) {
            if (page instanceof InfoSecondFragment && !page.isDetached()) {
                pages.add(page.getArguments().getInt("tag_id"));
            }
        }
        assertEquals(Arrays.asList(0, 11), pages);
        // and its second tab reads 疾病护理
        View tab = ((com.pribelio.usereasyhin.view.PagerTabScript) column.findViewById(R.id.view_indicator)).getTabView(1);
        assertEquals("疾病护理", ((TextView) tab.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void subTagScreenShowsItsTabsAgainOnceItsTagListCloses() {
        AppDriver.newUser("13970005018");
        Activity tags = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), com.pribelio.usereasyhin.activity.HotQuestionSecondaryActivity.class)
                .putExtra("parent_id", 1).putExtra("title", "发热"));
        AppDriver.idle(1000);
        // the arrow opens the tag list and closes it again: the tabs come back, not faded away
        AppDriver.click(tags, R.id.img_arrow);
        AppDriver.idle(500);
        AppDriver.click(tags, R.id.img_arrow);
        AppDriver.idle(500);
        assertEquals(1f, tags.findViewById(R.id.view_indicator).getAlpha(), 0.01f);
    }

    @Test
    public void firstEncyclopediaSearchShowsItsResults() {
        AppDriver.newUser("13970002902");
        Activity search = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(),
                com.pribelio.usereasyhin.activity.EncyclopediaSearchActivity.class));
        assertTrue(AppDriver.shows(search, "暂无搜索历史"));
        assertFalse(search.findViewById(R.id.layout_delete).isShown()); // no clear button before a word
        AppDriver.type(search, R.id.searchTitle_et, "发热");
        AppDriver.tap(search, R.id.search_tv);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(search, "王晓兰"), 10000));
        assertFalse(AppDriver.shows(search, "暂无搜索历史"));
        // a finger on the doctor's row reaches it
        AppDriver.tap(search, "王晓兰");
        AppDriver.follow(com.pribelio.usereasyhin.activity.DoctorProfileActivity.class, 3000);
    }
}
