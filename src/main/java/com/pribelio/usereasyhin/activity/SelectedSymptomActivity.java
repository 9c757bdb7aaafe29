/*
 * Screen where the user picks a symptom for an already chosen body part and is sent on to
 * recommended departments. onCreate binds the MultiTabView and makes this activity its menu
 * listener. onPostCreate hands the view the current patient from the BannerManager singleton.
 * onMenuChanged reads that patient back, matches the symptom's department ids against the
 * patient's sub-departments, and starts RecommendDepartmentActivity.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.UserOperationRecord;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.BodySymptom;
import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.entity.Patient;
import com.pribelio.usereasyhin.entity.PatientWrap;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.entity.Symptom;
import com.pribelio.usereasyhin.entity.DepartmentData.BodySymptomItem;
import com.pribelio.usereasyhin.entity.DepartmentData.DepartmentSubItem;
import com.pribelio.usereasyhin.utils.BannerManager;
import com.pribelio.usereasyhin.view.multi_tab_view.MenuView;
import com.pribelio.usereasyhin.view.multi_tab_view.MultiTabView;

import java.util.ArrayList;
import java.util.List;

/** 已经选择部位&下一步选择症状 */
public class SelectedSymptomActivity extends BaseActivity implements MenuView.OnMenuChangeListener {

    /** 症状选择 */
    private MultiTabView tabView;

    /**
     * Starts the screen with no extras; the patient comes from BannerManager in onPostCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectedSymptomActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_symptom);
        tabView = (MultiTabView) this.findViewById(R.id.tab_view);
        tabView.setOnMenuChangeListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so tabView is already bound; onMenuChanged later reads this patient
        // back through getCurrentPatient.
        PatientWrap currentPatient = BannerManager.getInstance().getPatientWrap();
        tabView.setPatient(currentPatient, false);
    }

    @Override
    protected void initTitleBar(ImageView imgHint, TextView textHint, Button btnSkip, ImageView imgClose) {
        imgHint.setVisibility(View.VISIBLE);
        textHint.setText("1.\u8bf7\u9009\u62e9\u75c7\u72b6");
    }

    @Override
    public void onMenuChanged(BodySymptomItem bodySymptomItem, DepartmentSubItem departmentSubItem) {
        // Both casts assume the menu items carry a BodySymptom and a Symptom in data; any other
        // type throws ClassCastException.
        BodySymptom bodySymptom = (BodySymptom) bodySymptomItem.data;
        Symptom symptom = (Symptom) departmentSubItem.data;
        UserOperationRecord.getInstance().addRecord4(bodySymptom.getId(), symptom.getId());
        // 根据医院科室查询推荐科室
        List<Integer> recommends = new ArrayList<Integer>(symptom.getDepartmentIds());
        // recommends is a copy, so the removals below leave the symptom's own id list unchanged.
        ArrayList<SubDepartment> departments = new ArrayList<SubDepartment>(recommends.size());
        if (!recommends.isEmpty()) {
          Patient patient = tabView.getCurrentPatient();
          // Keeps each of the patient's sub-departments whose id is still in recommends, in the
          // patient's order rather than the id order. Ids [7, 3] against sub-departments 3, 5, 7
          // yield [3, 7] and leave recommends empty; ids with no match are dropped.
          for (Department department : patient.getDepartments()) {
              for (SubDepartment subDepartment : department.getSubDepartments()) {
                  // 判断是否匹配
                  for (Integer recommend : recommends) {
                      if (subDepartment.getId() == recommend) {
                          departments.add(subDepartment);
                          // remove gets an Integer, so it removes that value, not an index; the
                          // break stops the loop before the changed list is iterated again.
                          recommends.remove(recommend);
                          break;
                      }
                  }
              }
          }
            RecommendDepartmentActivity.start(this, departments);
        } else {
            // With no recommended ids, the next screen gets an empty list.
            RecommendDepartmentActivity.start(this, departments);
        }
    }

    /**
     * Closes the screen only for the value 5; other values are ignored.
     */
    public void onEventMainThread(Integer what) {
        if (5 == what) {
            finish();
        }
    }
}
