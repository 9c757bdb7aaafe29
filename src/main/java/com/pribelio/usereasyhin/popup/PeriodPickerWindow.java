/*
 * Drop-down list for picking either a patient period or a month of age, both shown through one
 * EncyPeriodAdapter. The constructor builds a linear and a two-column grid layout manager,
 * inflates the RecyclerView, sets up the window and fills the fixed month list. setPeriodMode
 * swaps both the layout manager and the adapter's items. Periods passed to setPeriods appear only
 * once setPeriodMode(true) is called after them. Selection is handled by the adapter, and
 * dismissing notifies a DismissListener first.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.EncyPeriodAdapter;
import com.pribelio.usereasyhin.entity.MoonAge;
import com.pribelio.usereasyhin.entity.PatientPeriod;

import java.util.ArrayList;
import java.util.List;

public class PeriodPickerWindow extends PopupWindow {
    private Context context;

    private RecyclerView recyclerView;
    private EncyPeriodAdapter adapter;

    /**
     * Replaced wholesale by setPeriods and shown only in period mode.
     */
    private List<PatientPeriod.Period> periods = new ArrayList<>();
    /**
     * Filled once at construction with ages 6 through 24.
     */
    private List<MoonAge> moonAges = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private DismissListener dismissListener;

    public PeriodPickerWindow(Context context) {
        this.context = context;
        // Both managers must exist before setupWindow, because createContentView installs the
        // linear one.
        linearLayoutManager = new LinearLayoutManager(context);
        gridLayoutManager = new GridLayoutManager(context, 2);
        setupWindow();
    }

    @Override
    public void dismiss() {
        // The listener runs before the window is actually removed.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    private View createContentView() {
        View contentView = View.inflate(context, R.layout.window_ency_period, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.ency_period_recycler);
        // Starts with no items; content arrives through setPeriodMode.
        adapter = new EncyPeriodAdapter(context, null);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        return contentView;
    }

    private void setupWindow() {
        View contentView = createContentView();
        if (contentView != null) {
            setContentView(contentView);
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(0);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the window do not dismiss it.
        setOutsideTouchable(false);

        fillMoonAges();
    }

    private void fillMoonAges() {
        // Adds 19 entries, from "6月龄" carrying the number 6 up to 24.
        for (int i = 6; i < 25; i++) {
            moonAges.add(new MoonAge(i + "月龄", i));
        }
    }

    /**
     * The patient periods that period mode lists.
     */
    public void setPeriods(List<PatientPeriod.Period> periods) {
        this.periods = periods;
    }

    public void setPeriodMode(boolean isPeriod) {
        if (isPeriod) {
            recyclerView.setLayoutManager(linearLayoutManager);
            // The list is handed over as it stands, so a later setPeriods call needs another
            // setPeriodMode(true) before it shows.
            adapter.replaceItems(periods);
        } else {
            // Month ages are laid out two per row.
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter.replaceItems(moonAges);
        }
    }

    public void selectPosition(int position) {
        // The position is passed to the adapter as its selected id.
        adapter.setSelectedId(position);
    }

    public void setOnPeriodSelectListener(EncyPeriodAdapter.OnPeriodSelectListener onPeriodSelectListener) {
        adapter.setOnPeriodSelectListener(onPeriodSelectListener);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
