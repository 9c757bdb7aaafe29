/*
 * Lists mother-stage periods as tappable labels and marks the one whose periodId equals the stored
 * selectedPeriodId. A tap on a different period notifies the listener with its id and name, then
 * stores the id and rebinds all rows, so exactly the matching label shows the selected state.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.PatientPeriod;

import java.util.List;

/**
 * 妈妈期别的适配器
 */
public class MomPeriodAdapter extends BaseRecyclerAdapter<PatientPeriod.Period> {

    /**
     * Defaults to 0, so initially only a period with id 0 appears selected.
     */
    private int selectedPeriodId;
    private MomPeriodSelectListener periodSelectListener;

    public MomPeriodAdapter(Context context, List<PatientPeriod.Period> items) {
        super(context, items);
    }

    /**
     * Return the view type of the item at <code>position</code> for the purposes
     * of view recycling.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.new_item_period_window;
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final PatientPeriod.Period period, int position) {
        TextView textView = (TextView) viewHolder.findView(R.id.tv_mom);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the selection changes, so it still sees the old
                // selection drawn when it runs.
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
     * Refreshes every row so both the previous and the new label update their selected state.
     */
    public void setSelectedPeriodId(int selectedPeriodId) {
        this.selectedPeriodId = selectedPeriodId;
        notifyDataSetChanged();
    }

    /**
     * When no listener is set, taps do nothing at all; the selection is not changed either.
     */
    public void setPeriodSelectListener(MomPeriodSelectListener periodSelectListener) {
        this.periodSelectListener = periodSelectListener;
    }

    public interface MomPeriodSelectListener {
        void onPeriodSelected(int periodId, String periodName);
    }
}
