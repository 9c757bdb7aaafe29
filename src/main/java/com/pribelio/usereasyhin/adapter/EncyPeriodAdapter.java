/*
 * Binds a recycler list that mixes patient periods and moon-age entries, each shown as a
 * selectable text cell. A click on a cell whose id differs from selectedId first reports the id
 * and name to the registered OnPeriodSelectListener. It then stores the id and refreshes the list,
 * so only the matching cells show as selected. Periods are matched by periodId and moon ages by
 * getAge, both against the same selectedId field. Moon-age cells also switch padding and divider
 * visibility depending on whether their position is odd or even.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EncyPeriod;
import com.pribelio.usereasyhin.entity.MoonAge;
import com.pribelio.usereasyhin.entity.PatientPeriod;

import java.util.List;

public class EncyPeriodAdapter extends BaseRecyclerAdapter<EncyPeriod> {
    private int selectedId;

    public EncyPeriodAdapter(Context context, List<EncyPeriod> items) {
        super(context, items);
    }

    /**
     * Returns type 1 for PatientPeriod.Period items and 0 for everything else. bindItem casts by
     * this type, so every non-Period item has to be a MoonAge.
     */
    @Override public int getItemViewType(int position) {
        if (items.get(position) instanceof PatientPeriod.Period) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * The layout is chosen by position alone: position 0 gets the moon-age layout and every other
     * position gets the period layout.
     */
    @Override public int getLayoutRes(int position) {
        if (position == 0) {
            return R.layout.item_moon_age_window;
        }
        return R.layout.item_period_window;
    }

    @Override public void bindItem(RecyclerViewHolder holder, EncyPeriod item, int position) {
        if (getItemViewType(position) == 1) {
            final PatientPeriod.Period patientPeriod = (PatientPeriod.Period) item;
            TextView tv = (TextView) holder.findView(R.id.text_period);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Clicks do nothing when no listener is set. Clicking the id that is already
                    // selected neither notifies the listener nor refreshes the list.
                    if (periodListener != null) {
                        if (patientPeriod != null && selectedId != patientPeriod.periodId) {
                            periodListener.onSelect(patientPeriod.periodId, patientPeriod.periodName);
                            setSelectedId(patientPeriod.periodId);
                        }
                    }
                }
            });
            tv.setText(patientPeriod.periodName);
            tv.setSelected(patientPeriod.periodId == selectedId);
        }
        else {
            final MoonAge moonAge = (MoonAge) item;
            TextView tv = (TextView) holder.findView(R.id.text_moon_age);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (periodListener != null) {
                        if (moonAge != null && selectedId != moonAge.getAge()) {
                            periodListener.onSelect(moonAge.getAge(), moonAge.getMoonAge());
                            setSelectedId(moonAge.getAge());
                        }
                    }
                }
            });
            tv.setText(moonAge.getMoonAge());
            tv.setSelected(moonAge.getAge() == selectedId);
            // The cell's original padding is cached in a view tag on its first bind, because odd
            // rows overwrite it. When a recycled view lands on an even row, it gets the cached
            // values back instead of keeping the odd-row padding.
            int[] basePadding = (int[]) tv.getTag(R.id.text_moon_age);
            if (basePadding == null) {
                basePadding = new int[] {tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom()};
                tv.setTag(R.id.text_moon_age, basePadding);
            }
            // On odd positions the cell gets 10dp left and 8dp top padding with no right or bottom
            // padding, and the divider is hidden but keeps its space. For example, position 3
            // takes this branch, while position 4 gets its base padding and a visible divider.
            if (position % 2 == 1) {
                tv.setPadding(EHUtils.dipToPx(10), EHUtils.dipToPx(8), 0, 0);
                holder.findView(R.id.divider_line).setVisibility(View.INVISIBLE);
            }
            else {
                tv.setPadding(basePadding[0], basePadding[1], basePadding[2], basePadding[3]);
                holder.findView(R.id.divider_line).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes every row, because the previously selected cell also has to drop its selected
     * state.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    private OnPeriodSelectListener periodListener;

    public void setOnPeriodSelectListener(OnPeriodSelectListener listener) {
        this.periodListener = listener;
    }

    public interface OnPeriodSelectListener {
        void onSelect(int selectId, String name);
    }
}
