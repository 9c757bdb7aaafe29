/*
 * Each start method fills one intent extra: startWithDoctor puts the doctor, and
 * startWithDepartment puts a SubDepartment copied from the chosen department. onCreate reads both
 * extras and counts the showing. The confirm button then opens ConsultActivity, using the doctor
 * if there is one and otherwise the department, and closes the notice.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.SelectedDepartment;
import com.pribelio.usereasyhin.entity.SubDepartment;

/**
 * The notice shown before a message consult. Each showing counts towards
 * key_pre_notice_show_times, which ConsultNavigator reads to stop showing it after three times;
 * confirming opens ConsultActivity for the doctor or the department.
 */
public class PreNoticeActivity extends BaseActivity {

    /**
     * The start methods set at most one of these two fields. Both are null when
     * startWithDepartment was given a null department.
     */
    private Doctor doctor;
    private SubDepartment subDepartment;

    public static void startWithDoctor(Activity activity, Doctor doctor) {
        Intent intent = new Intent(activity, PreNoticeActivity.class);
        intent.putExtra("doctor", doctor);
        activity.startActivity(intent);
    }

    public static void startWithDepartment(Activity activity, SelectedDepartment department) {
        Intent intent = new Intent(activity, PreNoticeActivity.class);
        if (department != null) {
            // ConsultActivity.start takes a SubDepartment, so the id, icon and name are copied
            // into one. A null department adds no extra.
            SubDepartment subDepartment = new SubDepartment();
            subDepartment.setId(department.getId());
            subDepartment.setIcon(department.getIcon());
            subDepartment.setName(department.getName());
            intent.putExtra("sub_department", subDepartment);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_notice);
        doctor = getIntent().getParcelableExtra("doctor");
        subDepartment = getIntent().getParcelableExtra("sub_department");
        // The count is raised only on a fresh start, not when the activity is recreated, so each
        // showing adds exactly one. For example, the second showing reads 1 and writes 2.
        if (savedInstanceState == null) {
            int times = SharePreferenceUtil.getInt(this, "key_pre_notice_show_times", 0);
            SharePreferenceUtil.putInt(this, "key_pre_notice_show_times", times + 1);
        }
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {
        super.initTitleBar(leftIv, titleTv, rightBtn, rightIv);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setText("咨询须知");
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        if (v.getId() == R.id.btn_confirm) {
            // The doctor takes precedence. Without a doctor, the department path runs even when
            // subDepartment is null.
            if (doctor != null) {
                ConsultActivity.startWithDoctor(this, doctor);
            } else {
                ConsultActivity.start(this, null, subDepartment);
            }
            // The notice closes, so going back from the consult screen does not show it again.
            finish();
        }
    }
}
