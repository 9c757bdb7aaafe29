/*
 * Checks the clinic medical record screens against visits created in the backend with
 * clinicPatient and clinicVisit. A visit filed under the user's own phone shows in
 * NewClinicRecordActivity. A visit under another clinic phone needs that phone bound on
 * BindHisAccountActivity with its SMS code before ClinicRecordActivity shows it. askCode is the
 * shared step: it checks the empty form, fills phone and patient name, and returns the code the
 * backend issued, which tests type as is or swap for a different one. Record taps are checked by
 * the WebViewActivity url containing the string clinicVisit returned.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BindHisAccountActivity;
import com.pribelio.usereasyhin.activity.ClinicRecordActivity;
import com.pribelio.usereasyhin.activity.HisPatientInfoActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.NewClinicRecordActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

// Clinic medical records.
@RunWith(RobolectricTestRunner.class)
public class ClinicRecordTest {

    static {
        // Runs once when the class loads, so the backend is up before any test creates patients or
        // asks codes.
        Backend.start();
    }

    /**
     * The Robolectric application, used as the context of every Intent below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before each test so taps from an earlier test are not carried into this one.
        BabyClinicSteps.forgetEarlierTaps();
    }

    /** Asks for the SMS code of the clinic phone on the binding screen and types it with the name. */
    private static String askCode(Activity bind, String hisPhone, String name) {
        // The form must start empty: the code field shows its hint and bind_complete_btn is
        // disabled until it is filled.
        assertEquals("验证码", ((EditText) bind.findViewById(R.id.edit_verify_code)).getHint().toString());
        assertFalse(bind.findViewById(R.id.bind_complete_btn).isEnabled());
        AppDriver.type(bind, R.id.edit_phone_number, hisPhone);
        AppDriver.type(bind, R.id.edit_patient_name, name);
        AppDriver.click(bind, R.id.text_get_verify_code);
        // Waits up to 5000 ms for the backend to hold any code for hisPhone and returns it; it
        // does not compare with an earlier code.
        assertTrue(AppDriver.idleUntil(() -> Backend.smsCode(hisPhone) != null, 5000));
        return Backend.smsCode(hisPhone);
    }

    @Test
    public void clinicVisitShowsInMyMedicalRecords() {
        String phone = "13920000301";
        // The patient is filed under the user's own phone, so the visit reaches the account that
        // newUser signs up next without any binding.
        String patient = Backend.clinicPatient(phone, "Wu Xiaoyu", "女", "2023-01-02", "");
        String record = Backend.clinicVisit(patient, "Otitis media");
        AppDriver.newUser(phone);
        // key_tab 4 opens the home screen on the tab that holds the 门诊记录 entry tapped below.
        Activity me = AppDriver.start(new Intent(app, HomePageActivity.class).putExtra("key_tab", 4));
        // Gives the tab two seconds to load before the tap.
        AppDriver.idle(2000);
        AppDriver.tap(me, "门诊记录");
        Activity records = AppDriver.follow(NewClinicRecordActivity.class, 5000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "诊断: Otitis media"), 5000));
        // The patient name given to clinicPatient shows beside the diagnosis.
        assertTrue(AppDriver.shows(records, "Wu Xiaoyu"));

        AppDriver.tap(records, "诊断: Otitis media");
        // The details page is a web view whose url carries the record string clinicVisit returned.
        assertTrue(AppDriver.follow(WebViewActivity.class, 5000).getIntent().getStringExtra("url").contains(record));
    }

    @Test
    public void clinicPhoneIsBoundWithItsSmsCodeAndOpensItsRecords() {
        String phone = "13920000302";
        String hisPhone = "13920000303";
        // The visit is filed under hisPhone, a number other than the user's own, so the records
        // screen must reach it through the binding.
        String record = Backend.clinicVisit(Backend.clinicPatient(hisPhone, "Qian Duoduo", "男", "2022-07-08", ""), "Bronchitis");
        AppDriver.newUser(phone);
        Activity bind = AppDriver.start(new Intent(app, BindHisAccountActivity.class));
        String code = askCode(bind, hisPhone, "Qian Duoduo");

        // Types a code sure to differ from the real one: 222222 when the real code is 111111,
        // otherwise 111111.
        AppDriver.type(bind, R.id.edit_verify_code, code.equals("111111") ? "222222" : "111111");
        AppDriver.click(bind, R.id.bind_complete_btn);
        assertTrue(AppDriver.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(bind.isFinishing());
        // The account's _his_phone is still null, so the refused bind stored nothing.
        assertNull(Backend.account(phone).get("_his_phone"));

        // The retry types the code from askCode; no new code is asked for.
        AppDriver.type(bind, R.id.edit_verify_code, code);
        AppDriver.click(bind, R.id.bind_complete_btn);
        Activity records = AppDriver.follow(ClinicRecordActivity.class, 5000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "诊断: Bronchitis"), 5000));
        // the record comes right under the title, with no empty patient strip above it
        int[] at = new int[2];
        BabyClinicSteps.withText(records.getWindow().getDecorView(), "诊断: Bronchitis").getLocationInWindow(at);
        // at[1] is the row's y in the window; a value under 200 means nothing tall stands between
        // the title and the record.
        assertTrue(at[1] < 200);
        // the head's edit button reads what a tap does: 编辑, then 确认
        AppDriver.tap(records, "编辑");
        assertTrue(AppDriver.shows(records, "确认"));
        // a finger on the record opens its details
        AppDriver.tap(records, "诊断: Bronchitis");
        assertTrue(AppDriver.follow(WebViewActivity.class, 5000).getIntent().getStringExtra("url").contains(record));
    }

    @Test
    public void theSeedRecordShowsItsMarksBesideTheAdviceLabel() {
        AppDriver.newUser("13920000306");
        Activity bind = AppDriver.start(new Intent(app, BindHisAccountActivity.class));
        // Binds 13800000000 with the patient 刘小宝, whose record reads 发热两天.
        AppDriver.type(bind, R.id.edit_verify_code, askCode(bind, "13800000000", "刘小宝"));
        AppDriver.click(bind, R.id.bind_complete_btn);
        Activity records = AppDriver.follow(ClinicRecordActivity.class, 5000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "诊断: 发热两天"), 5000));
        // The row is the parent of the diagnosis text, so the three boxes looked up next must
        // belong to that record.
        View row = (View) BabyClinicSteps.withText(records.getWindow().getDecorView(), "诊断: 发热两天").getParent();
        String marks = "";
        for (int id : new int[] {R.id.check_inspect, R.id.check_doctor_advice, R.id.check_prescription}) {
            CheckedTextView box = (CheckedTextView) row.findViewById(id);
            // Each box must be shown and carry a check mark drawable, not only text.
            assertTrue(box.isShown() && box.getCheckMarkDrawable() != null);
            // Appends the box text with + when checked or - when not; for example an unchecked 检查
            // gives "检查- ".
            marks += box.getText() + (box.isChecked() ? "+ " : "- ");
        }
        assertEquals("检查- 医嘱+ 处方+ ", marks);
        // the label 医嘱: leads the marks' line, not the case type's
        assertEquals(row.findViewById(R.id.check_inspect).getParent(), row.findViewById(R.id.text_doctor_advice).getParent());
    }

    @Test
    public void withoutClinicVisitsTheRecordsWaitForTheBoundPhone() {
        String phone = "13920000304";
        String hisPhone = "13920000305";
        AppDriver.newUser(phone);
        Activity records = AppDriver.start(new Intent(app, NewClinicRecordActivity.class));
        // With no visit for this account, the list shows 暂无门诊病历.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(records, "暂无门诊病历"), 5000));

        Activity bind = AppDriver.start(new Intent(app, BindHisAccountActivity.class));
        // No clinic patient exists for hisPhone, yet askCode still gets a code for it.
        AppDriver.type(bind, R.id.edit_verify_code, askCode(bind, hisPhone, "Sun Lele"));
        AppDriver.click(bind, R.id.bind_complete_btn);
        // With no records to show, the bind leads to HisPatientInfoActivity, which must show the
        // bound phone and the typed name.
        Activity bound = AppDriver.follow(HisPatientInfoActivity.class, 5000);
        assertTrue(AppDriver.shows(bound, hisPhone));
        assertTrue(AppDriver.shows(bound, "Sun Lele"));
    }
}
