package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BindHisAccountActivity;
import com.pribelio.usereasyhin.activity.ClinicRecordActivity;
import com.pribelio.usereasyhin.activity.NewClinicRecordActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Job 22: clinic medical records.
@RunWith(RobolectricTestRunner.class)
public class ClinicRecordTest {

    static {
        backend.Backend.start();
    }

    @Before
    public void setUp() {
        BabyClinicSteps.forgetEarlierTaps();
    }

    @Test
    public void clinicVisitShowsInMyMedicalRecords() {
        String phone = "13920000301";
        String patient = backend.Backend.clinicPatient(phone, "Wu Xiaoyu", "女", "2023-01-02", "");
        backend.Backend.clinicVisit(patient, "Otitis media");
        Activity after = AppDriver.newUser(phone);
        System.out.println(after.getClass());
        Activity records = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NewClinicRecordActivity.class));
        AppDriver.idle(2000);
        System.out.println(AppDriver.texts(records));
    }

    @Test
    public void boundClinicPhoneOpensItsRecords() {
        String phone = "13920000302";
        String hisPhone = "13920000303";
        String patient = backend.Backend.clinicPatient(hisPhone, "Qian Duoduo", "男", "2022-07-08", "");
        backend.Backend.clinicVisit(patient, "Bronchitis");
        AppDriver.newUser(phone);
        Activity bind = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), BindHisAccountActivity.class));
        AppDriver.type(bind, R.id.edit_phone_number, hisPhone);
        AppDriver.click(bind, R.id.text_get_verify_code);
        AppDriver.idleUntil(() -> backend.Backend.smsCode(hisPhone) != null, 5000);
        AppDriver.type(bind, R.id.edit_verify_code, backend.Backend.smsCode(hisPhone));
        AppDriver.type(bind, R.id.edit_patient_name, "Qian Duoduo");
        AppDriver.click(bind, R.id.bind_complete_btn);
        Activity records = AppDriver.follow(ClinicRecordActivity.class, 5000);
        AppDriver.idle(2000);
        System.out.println(AppDriver.texts(records));
    }
}
