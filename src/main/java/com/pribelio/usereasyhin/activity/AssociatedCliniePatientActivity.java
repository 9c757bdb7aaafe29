/*
 * Bottom-anchored picker for choosing which clinic patient, if any, to link to a baby. start
 * passes the candidate list, the Baby and the currently shown name. initData builds the rows: the
 * baby's own linked patient first (removed from the candidates to avoid a duplicate), then the
 * candidates, then a "暂不关联" (no link) row last, and marks the row matching the name. A choice
 * arrives as a BindedAccountEntity event and is returned with result code 11 under "data".
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.BindedAccountAdapter;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;
import com.pribelio.usereasyhin.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 *  选择就诊人页面
 */
public class AssociatedCliniePatientActivity extends VolleyActivity {

    private ListView listView;
    private List<BindedAccountEntity> patients;

    private Baby baby;
    private String name;

    /**
     * Set when the name matches neither the no-link row nor the baby's linked patient; it triggers
     * a name scan over the whole list.
     */
    private boolean hasUnmatchedSelection = false;
    private BindedAccountAdapter adapter;

    public static void start(Activity context, List<BindedAccountEntity> list, Baby baby, String patientName) {
        Intent intent = new Intent(context, AssociatedCliniePatientActivity.class);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("baby", baby);
        intent.putExtra("name", patientName);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_associated_clinic_patient, false);
        Intent intent = getIntent();
        patients = (List<BindedAccountEntity>) intent.getSerializableExtra("list");
        baby = intent.getParcelableExtra("baby");
        name = intent.getStringExtra("name");
        initViews();
        initData();
    }

    private void initData() {
        if (baby != null) {
            LogUtils.debug("patient_select", "initData()------" + name);
            // Maps the "未关联" label to the no-link row's text so it can match that row.
            if ("未关联".equals(name)) {
                name = "暂不关联";
            }

            BindedAccountEntity noLinkEntity = new BindedAccountEntity();
            BindedAccountEntity patient = new BindedAccountEntity();
            // With no linked patient id, the no-link row is selected only when the name is its
            // label.
            if (baby.getClinicPatientId() == null || baby.getClinicPatientId() != null && baby.getClinicPatientId().isEmpty()) {
                noLinkEntity.setUserName("暂不关联");
                if ("暂不关联".equals(name)) {
                    noLinkEntity.setSelected(true);
                    hasUnmatchedSelection = false;
                } else {
                    noLinkEntity.setSelected(false);
                    hasUnmatchedSelection = true;
                }
            }

            // With a linked id, the baby's patient row is built and selected if the name equals
            // the baby's clinic name. For example, name "A" and clinic name "A" select it without
            // a scan.
            if (baby.getClinicPatientId() != null && !baby.getClinicPatientId().isEmpty()) {
                noLinkEntity.setUserName("暂不关联");
                noLinkEntity.setSelected(false);

                patient.setUserName(baby.getClinicBabyName());
                patient.setPatientId(baby.getClinicPatientId());

                if (name.equals(baby.getClinicBabyName())) {
                    patient.setSelected(true);
                    hasUnmatchedSelection = false;
                } else {
                    patient.setSelected(false);
                    hasUnmatchedSelection = true;
                }
                // Removes candidates that have the baby's patient id; i-- rechecks the index the
                // next item shifted into. The baby's row is then put first.
                for (int i = 0; i < patients.size(); i++) {
                    if (baby.getClinicPatientId() != null && baby.getClinicPatientId().equals(patients.get(i).getPatientId())) {
                        patients.remove(patients.get(i));
                        i--;
                    }
                }
                patients.add(0, patient);
            }
            // The no-link row is always last.
            patients.add(patients.size(), noLinkEntity);
            if (hasUnmatchedSelection) {
                // Every candidate whose name equals the shown name is selected, so duplicate names
                // select several rows.
                for (int i = 0; i < patients.size(); i++) {
                    if (name.equals(patients.get(i).getUserName())) {
                        patients.get(i).setSelected(true);
                    }
                }
            }
            adapter = new BindedAccountAdapter(this, patients, listView);
            listView.setAdapter(adapter);
        }

    }


    private void initViews() {
        listView = (ListView) findViewById(R.id.list_associated_clinic_patient);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sizes the window as a sheet 500 px tall and full width, pinned to the bottom; a touch
        // outside closes it.
        layoutParams.height = 500;
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        this.setFinishOnTouchOutside(true);
    }

    /**
     * Returns the chosen row to the caller with result code 11, then closes.
     */
    public void onEventMainThread(BindedAccountEntity event) {
        LogUtils.debug("patient_select", "-------BindedAccountEntity:" + event.getUserName());
        Intent intent = new Intent();
        intent.putExtra("data", event);
        setResult(11, intent);
        finish();
    }

}
