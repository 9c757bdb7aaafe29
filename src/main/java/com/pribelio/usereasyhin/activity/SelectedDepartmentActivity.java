/*
 * Department picker built from a multi-tab view filled with BannerManager's patient data. Choosing
 * a menu item opens QuestionActivity without a doctor, using the selected tab as the patient type.
 * The guide row opens the symptom screen. Event 5 closes this screen, and the string event
 * "symptom_dep" reloads the tabs.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.DepartmentData;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.view.multi_tab_view.MenuView;
import com.pribelio.usereasyhin.view.multi_tab_view.MultiTabView;

/**
 * <p/>
 * 选择科室页面
 * <br>
 */
public class SelectedDepartmentActivity extends BaseActivity implements MenuView.OnMenuChangeListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectedDepartmentActivity.class));
    }

    private MultiTabView tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_department);
        tabView = (MultiTabView) findViewById(R.id.tab_view);
        findViewById(R.id.layout_department_guide).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The tabs are filled after onCreate has finished, and the menu listener is attached only
        // after they are set.
        tabView.setPatient(BannerManager.getInstance().getPatientWrap(), true);
        tabView.setOnMenuChangeListener(this);
    }

    @Override
    protected void initTitleBar(ImageView backIv, TextView titleTv, Button nextBtn, ImageView searchIv) {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.select_department);
    }

    @Override
    public void handleClick(View v) {
        if (v.getId() == R.id.layout_department_guide) {
            UserOperationRecord.getInstance().addRecord(20021, 0);
            SelectedSymptomActivity.start(this);
        }
    }

    // 收到事件5时关闭页面
    public void onEventMainThread(Integer status) {
        if (5 == status) this.finish();
    }

    // 刷新科室标签
    public void onEventMainThread(String status) {
        // The same setPatient call as in onPostCreate rebuilds the tabs from BannerManager's
        // current data.
        if (status.equals("symptom_dep")) {
            tabView.setPatient(BannerManager.getInstance().getPatientWrap(), true);
        }
    }

    @Override
    public void onMenuChanged(DepartmentData.BodySymptomItem bodySymptomItem, DepartmentData.DepartmentSubItem subItem) {
        // isFastClick filters out rapid repeated taps. The selected tab index becomes the patient
        // type, and the menu item's data must be a SubDepartment.
        if (!UiUtils.isFastClick()) QuestionActivity.start(this,
            tabView.getSelectedTab(), null, (SubDepartment) subItem.data);
    }
}
