/*
 * Shows emergency doctors grouped by department in a ViewPager with a tab strip, for the baby or
 * the mother patient chosen with a switch. The department lists come from BannerManager's
 * EmergencyPatientWrap. Each switch change rebuilds the page adapter for that patient, refreshes
 * the tabs, stores the choice under key_emergency_patient_type (1 baby, 2 mom) and returns to the
 * first page. The stored value also decides at start whether the sliding panel opens expanded
 * (nothing stored yet) or collapsed. A PatientPopup lists the same departments for direct
 * selection, and an optional department_id extra opens on that department's page.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EmergencyDoctorListPageAdapter;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.entity.EmergencyPatientWrap;
import com.pribelio.usereasyhin.popup.BasePopup;
import com.pribelio.usereasyhin.popup.PatientPopup;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.view.PagerTabScript;
import com.pribelio.usereasyhin.view.slidinguppanel.SlidingUpPanelLayout;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * 急诊医生
 */
public class EmergencyDoctorListActivity extends BaseActivity implements BasePopup.OnPopupStateListener
        , PatientPopup.OnItemSelectedListener {

    private View arrowView;
    TextView babyPatientText;
    TextView momPatientText;

    TextView selectedPatientText;
    /**
     * 显示当前选择宝宝或者孕妇
     */
    private SwitchButton patientSwitch;
    private PagerTabScript tabIndicator;
    private ViewPager viewPager;
    private SlidingUpPanelLayout slidingPanel;
    private EmergencyDoctorListPageAdapter pageAdapter;
    /**
     * Source of both patients' department lists. While it is null, the switch changes no pages.
     */
    private EmergencyPatientWrap emergencyPatientWrap;
    private TextView headlineText;
    /**
     * 科室Popup
     */
    private PatientPopup patientPopup;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EmergencyDoctorListActivity.class));
    }

    /**
     * A department id of -1 is treated as no department and leaves the pager on its first page.
     */
    public static void start(Activity activity, int departmentId) {
        Intent intent = new Intent(activity, EmergencyDoctorListActivity.class);
        intent.putExtra("department_id", departmentId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_doctor_list);
        // The wrap is read before initViews, because the switch setup there builds the pages from
        // it.
        emergencyPatientWrap = BannerManager.getInstance().getEmergencyPatientWrap();
        initViews();

        // This runs after initViews, so the switch already reflects the stored patient type and
        // the search uses that patient's departments.
        if (getIntent() != null && getIntent().hasExtra("department_id")) {
            int departmentId = getIntent().getIntExtra("department_id", -1);
            if (departmentId != -1) {
                scrollToDepartment(departmentId);
            }
        }
    }

    @Override
    protected void initTitleBar(ImageView backIcon, TextView titleText, Button actionButton, ImageView actionIcon) {
        super.initTitleBar(backIcon, titleText, actionButton, actionIcon);
        backIcon.setVisibility(View.VISIBLE);

        titleText.setText("医生列表");
    }

    private void initViews() {
        arrowView = findViewById(R.id.img_arrow);
        arrowView.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }
        });
        // The pager gets an empty adapter before the tab indicator is bound to it; the real
        // departments are set when the switch state is applied below.
        setPageAdapter(null);

        tabIndicator = (PagerTabScript) findViewById(R.id.view_indicator);
        tabIndicator.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tabIndicator.setTabBackground(R.drawable.selector_menu_item);
        tabIndicator.setSelectedTextColor(getResources().getColor(R.color.eh_blue));
        tabIndicator.setTextColor(getResources().getColor(R.color.eh_dark_gray));
        tabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_small));
        tabIndicator.setViewPager(viewPager);

        babyPatientText = (TextView) findViewById(R.id.text_baby_patient);
        momPatientText = (TextView) findViewById(R.id.text_mom_patient);
        selectedPatientText = (TextView) findViewById(R.id.text_selected_patient);
        headlineText = (TextView) findViewById(R.id.text_headline);
        patientSwitch = (SwitchButton) findViewById(R.id.switch_patient);
        patientSwitch.setOnCheckedChangeListener(switchListener);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // -1 means no patient type has been stored yet.
        final int type = SharePreferenceUtil.getInt(this, "key_emergency_patient_type", -1);
        // Posted, so the panel state is applied after the layout has been laid out.
        slidingPanel.post(new Runnable() {
            @Override
            public void run() {
                setPanelExpanded(type);
            }
        });
        // For type 2, checking the switch fires switchListener. Otherwise the listener is called
        // directly, so the baby departments load even when the switch state does not change.
        if (type == 2) {
            patientSwitch.setChecked(true);
        } else {
            switchListener.onCheckedChanged(patientSwitch, patientSwitch.isChecked());
        }

        // Built with no departments; showPatientPopup supplies them before each show.
        patientPopup = new PatientPopup(this, null, this);
        patientPopup.setOnPopupStateListener(this);
    }

    final void setPanelExpanded(int type) {
        // Example: first use (-1) opens the panel expanded, and any stored type opens it
        // collapsed.
        if (type == -1) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            refreshPatientType();
        }
    };

    final void refreshPatientType() {
        // The checked switch selects the mother's departments and stores 2; unchecked selects the
        // baby's and stores 1.
        if (patientSwitch.isChecked() && emergencyPatientWrap != null) {
            setPageAdapter(emergencyPatientWrap.getMomPatient().getDepartments());
            tabIndicator.notifyDataSetChanged();
            SharePreferenceUtil.putInt(this, "key_emergency_patient_type", 2);
        } else if (emergencyPatientWrap != null) {
            setPageAdapter(emergencyPatientWrap.getBabyPatient().getDepartments());
            tabIndicator.notifyDataSetChanged();
            SharePreferenceUtil.putInt(this, "key_emergency_patient_type", 1);
        }
        // Each new adapter starts on its first department.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()) {
            case R.id.img_arrow:
                showPatientPopup();
                break;
            default:
                break;
        }
    }

    private void showPatientPopup() {
        if (patientPopup == null) {
            patientPopup = new PatientPopup(this, pageAdapter.getDepartments(), this);
            patientPopup.setOnPopupStateListener(this);
        } else {
            // Departments come from the current adapter so that the popup matches the selected
            // patient. The highlighted entry mirrors the current page.
            patientPopup.setDepartments(pageAdapter.getDepartments());
        }
        patientPopup.setSelection(viewPager.getCurrentItem());
        // Dropped 1dp up so that it sits over the tab indicator.
        patientPopup.showAsDropDown(tabIndicator, 0, -DensityUtil.dip2px(1));
    }

    @Override
    public void onPopupShow() {
        // The tab strip is hidden while the popup lists the departments, and the arrow rotates
        // from 180 to 0 degrees.
        tabIndicator.setVisibility(View.GONE);
        arrowView.animate().rotation(0).setDuration(200).start();
        headlineText.setText("请选择科室");
    }

    @Override
    public void onPopupDismiss() {
        tabIndicator.setVisibility(View.VISIBLE);
        arrowView.animate().rotation(180).setDuration(200).start();
        headlineText.setText("科室:");
    }

    @Override
    public void onItemSelected(int selected) {
        // Jumps straight to the chosen page without animation.
        viewPager.setCurrentItem(selected, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also clears ConversationManager's current entry when leaving with back.
        ConversationManager.clearCurrent();
    }

    private void scrollToDepartment(int departmentId) {
        if (emergencyPatientWrap == null) {
            return;
        }
        List<Department> list;
        if (patientSwitch.isChecked()) {
            list = emergencyPatientWrap.getMomPatient().getDepartments();
        } else {
            list = emergencyPatientWrap.getBabyPatient().getDepartments();
        }

        int count = list.size();
        // The first department with a matching id wins; no match leaves the pager where it is.
        for (int i = 0; i < count; i++) {
            if (list.get(i).getId() == departmentId) {
                final int position = i;
                // Posted so that the page change runs after work already queued for the pager.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentPage(position);
                    }
                });
                break;
            }
        }
    }

    private void setCurrentPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    private void setPageAdapter(List<Department> departments) {
        // A new adapter is built for each department list and set on the pager, so callers must
        // notify the tab indicator afterwards.
        pageAdapter = new EmergencyDoctorListPageAdapter(getSupportFragmentManager(), departments);
        viewPager.setAdapter(pageAdapter);
    }
}
