/*
 * Builds two vertical lists, one of mom periods and one of baby periods, from the patient period
 * data read once in the constructor. Selection state and click callbacks live in the two adapters,
 * and each public method only forwards to the matching one. A period is selected by its id, not by
 * its row.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.BabyPeriodAdapter;
import com.pribelio.usereasyhin.adapter.MomPeriodAdapter;
import com.pribelio.usereasyhin.entity.PatientPeriod;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;

/**
 * Drop-down list of the pregnancy periods and the baby periods of the current patient data; a
 * tap is reported to the mom or baby listener. A touch outside closes it.
 */
public class PeriodWindow extends PopupWindow {

    private final MomPeriodAdapter momAdapter;
    private final BabyPeriodAdapter babyAdapter;

    public PeriodWindow(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.window_period, null);
        PatientPeriod patientPeriod = PatientPeriodManager.getPatientPeriod();
        // Without period data, each adapter receives a null list.
        momAdapter = new MomPeriodAdapter(context, patientPeriod == null ? null : patientPeriod.getMomPeriodList());
        babyAdapter = new BabyPeriodAdapter(context, patientPeriod == null ? null : patientPeriod.getBabyPeriodList());
        RecyclerView momList = (RecyclerView) view.findViewById(R.id.recycler_mom_period);
        momList.setLayoutManager(new LinearLayoutManager(context));
        momList.setAdapter(momAdapter);
        RecyclerView babyList = (RecyclerView) view.findViewById(R.id.recycler_baby_period);
        babyList.setLayoutManager(new LinearLayoutManager(context));
        babyList.setAdapter(babyAdapter);
        setContentView(view);
        // The window sizes itself to the inflated layout in both directions.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is needed for outside touches to reach the window on older
        // platform versions; transparent keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMomListener(MomPeriodAdapter.MomPeriodSelectListener listener) {
        momAdapter.setPeriodSelectListener(listener);
    }

    public void setBabyListener(BabyPeriodAdapter.BabyPeriodSelectListener listener) {
        babyAdapter.setPeriodSelectListener(listener);
    }

    /**
     * Takes a period id, not a row position.
     */
    public void setMomSelection(int periodId) {
        momAdapter.setSelectedPeriodId(periodId);
    }

    public void setBabySelection(int periodId) {
        babyAdapter.setSelectedPeriodId(periodId);
    }
}
