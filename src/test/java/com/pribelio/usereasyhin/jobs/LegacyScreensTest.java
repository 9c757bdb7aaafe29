package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.activity.HomePageActivity;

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
import com.pribelio.usereasyhin.fragment.EmergencyDoctorListFragment;
import com.pribelio.usereasyhin.utils.CrashHandler;
import com.pribelio.usereasyhin.fragment.HotQuestionSecondaryFragment;
import com.pribelio.usereasyhin.fragment.InfoSecondFragment;
import com.pribelio.usereasyhin.fragment.PeriodPageFragment;
import com.pribelio.usereasyhin.fragment.PeriodQuestionFragment;
import com.pribelio.usereasyhin.fragment.QuestionPatientFragment;
import com.pribelio.usereasyhin.fragment.TelDoctorListPageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Screens with no live entry (older versions): each is registered and opens from its host.
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    static {
        backend.Backend.start();
    }

    private static final String A = "com.pribelio.usereasyhin.activity.";
    private static final String F = "com.pribelio.usereasyhin.fragment.";

    private static final String[] ACTIVITIES = {
            // L1
            "HotQuestionListActivity", "HotQuestionDetailActivity", "HotQuestionDetailsActivity",
            "HotQuestionSecondaryActivity", "DiseaseDetailsActivity", "PeriodTipsDetailsActivity",
            // L2
            "InfoSecondActivity", "InfoWebActivity", "SearchEssayActivity", "DoctorEssayActivity", "DoctorCommentActivity",
            // L3
            "InquiryEntryActivity", "QuestionActivity", "AlbumActivity", "SelectedDepartmentActivity",
            "SelectedSymptomActivity", "RecommendDepartmentActivity", "EmergencyDoctorListActivity",
            "HealthAskQuestionActivity",
            // L4
            "DoctorListActivity", "SearchDoctorActivity", "PrivateDoctorActivity",
            // L5
            "com.pribelio.common.activity.ChatActivity", "ChatActivity", "ConsultRecordActivity",
            "ConversationEvaluateActivity",
            // L6
            "MemberCenterActivity", "ConsumeActivity", "ConsumeRecordActivity", "AppealSubmitActivity",
            "EncyclopediaSearchActivity", "KnowledgeBaseListActivity", "ClinicDetailsActivity",
            "ClinicVoucherActivity", "CashCouponRuleActivity",
            // L7, L8
            "RewardPayActivity", "FeedbackActivity",
    };

    private static final String[] FRAGMENTS = {
            // L1 (PeriodQuestionFragment and PeriodPageFragment below)
            "HotQuestionFragment",
            // L2
            "InfoFragment",
            // L3
            "SelectedDepartmentFragment", "EmergencyClosedFragment",
            // L4
            "DoctorListFragment", "AssignDoctorListFragment", "TelDoctorListFragment", "TelDoctorListPageFragment",
            // L6
            "HomeFragment", "MineFragment", "NotLoginMineFragment", "MemberCenterFragment", "CardListFragment",
            "ConsumeFragment", "PlanConsumeFragment", "AppealFragment", "EncyclopediaFragment",
            "EncyclopediaGridViewFragment", "EncyclopediaH5Fragment", "EncyclopediaHealthFragment",
            "EncyclopediaMenuFragment", "OriginalArticleFragment", "ArticleListFragment",
    };

    /** The extras each screen's own start method puts in, for those that need some. */
    private static void putExtras(String name, Intent intent) {
        Doctor doctor = new Doctor();
        switch (name) {
            case "HotQuestionSecondaryActivity": intent.putExtra("parent_id", 1).putExtra("title", "发热"); break;
            case "PeriodTipsDetailsActivity": intent.putExtra("tip_symbol", (Parcelable) new PatientPeriod.TipsSymbol()); break;
            case "InfoSecondActivity": intent.putExtra("tag", new Gson().fromJson("{'subs': []}", Special.class)); break;
            case "InfoWebActivity": intent.putExtra("essay", (Parcelable) new ColumnListReqeust.EssayEntity()); break;
            case "DoctorEssayActivity": case "DoctorCommentActivity": intent.putExtra("doctor", doctor); break;
            case "QuestionActivity": intent.putExtra("key_patient_type", 1).putExtra("sub_department", new SubDepartment())
                    .putExtra("requestCode", 20000); break;
            case "AlbumActivity": intent.putExtra("selected_list", new ArrayList<String>()); break;
            case "ChatActivity": intent.putExtra("Consult", new Consult()); break;
            case "RewardPayActivity": intent.putExtra("key_reward", new Reward()).putExtra("key_order", new EHOrder()); break;
            default: break;
        }
    }

    /** Fragments made by their own newInstance, or the host's way of setting them up. */
    private static Fragment fragment(String name) throws ReflectiveOperationException {
        switch (name) {
            case "HotQuestionSecondaryFragment": return HotQuestionSecondaryFragment.newInstance(1, 1, 1);
            case "InfoSecondFragment": return InfoSecondFragment.newInstance(1, 1, 1);
            case "PeriodQuestionFragment": return PeriodQuestionFragment.newInstance(new Period(), null);
            case "QuestionPatientFragment": return QuestionPatientFragment.newInstance(1);
            case "EmergencyDoctorListFragment": return EmergencyDoctorListFragment.newInstance(new Department());
            case "TelDoctorListPageFragment": return TelDoctorListPageFragment.newInstance(new TelDepartment());
            default: return (Fragment) Class.forName(F + name).newInstance();
        }
    }

    private static String open(Fragment fragment, String name) {
        HomePageActivity host = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, name).commitNow();
        AppDriver.idle(300);
        return fragment.isAdded() && fragment.getView() != null ? null : name + ": no view";
    }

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
                String fault = open(fragment(name), name);
                if (fault != null) {
                    broken.add(fault);
                }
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
            if (page.getView() == null) {
                broken.add("PeriodPageFragment: no view");
            }
        } catch (Throwable e) {
            broken.add("PeriodPageFragment: " + e);
            e.printStackTrace();
        }
        assertEquals(new ArrayList<String>(), broken);
    }
}
