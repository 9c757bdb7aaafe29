/*
 * Lists baby-stage periods as tappable labels and marks the one whose periodId equals the stored
 * selectedPeriodId. A tap on a different period first notifies the listener with its id and name,
 * then stores the id and rebinds all rows, so exactly the matching label gets the selected state.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.PatientPeriod;

import java.util.List;

/**
 * 宝宝期别适配器
 */
public class BabyPeriodAdapter extends BaseRecyclerAdapter<PatientPeriod.Period> {

    /**
     * Starts at 0, so before any selection only a period with id 0 appears selected.
     */
    private int selectedPeriodId;
    private BabyPeriodSelectListener periodSelectListener;

    public BabyPeriodAdapter(Context context, List<PatientPeriod.Period> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.new_item_period_baby_window;
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final PatientPeriod.Period period, int position) {
        TextView textView = (TextView) viewHolder.findView(R.id.tv_baby);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the already selected period, or tapping while no listener is set,
                // does nothing.
                if (periodSelectListener != null
                        && period != null
                        && selectedPeriodId != period.periodId) {
                    periodSelectListener.onPeriodSelected(period.periodId, period.periodName);
                    setSelectedPeriodId(period.periodId);
                }
            }
        });
        textView.setText(period.periodName);
        textView.setSelected(period.periodId == selectedPeriodId);
    }

    /**
     * Refreshes every row so the old and new labels both update their selected state.
     */
    public void setSelectedPeriodId(int selectedPeriodId) {
        this.selectedPeriodId = selectedPeriodId;
        notifyDataSetChanged();
    }

    public void setPeriodSelectListener(BabyPeriodSelectListener periodSelectListener) {
        this.periodSelectListener = periodSelectListener;
    }

    public interface BabyPeriodSelectListener {
        void onPeriodSelected(int periodId, String periodName);
    }
}
