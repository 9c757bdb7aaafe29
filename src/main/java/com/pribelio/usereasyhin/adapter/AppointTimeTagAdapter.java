/*
 * Renders appointment time slots as styled tags and keeps one selected slot start time in the
 * adapter. bindItem chooses each item's background, text colour and clickability from its
 * dateStyle, then lets a state of 2 override that with the full-slot look. Tapping a dateStyle 0
 * slot that is not full stores its start time and reports selected as true. Tapping a dateStyle 1
 * slot resets the stored time to 0 and reports false. After any tap, the stored time and the item
 * list are passed to AppointTimeUtils.updateSelection, and every row is rebound.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.AppointTimeTag;
import com.pribelio.usereasyhin.utils.AppointTimeUtils;

import java.util.List;

/**
 * 预约时间标签
 */
public class AppointTimeTagAdapter extends BaseRecyclerAdapter<AppointTimeTag> {

    /**当前选择的时间*/
    private long selectedTimeMills = 0;

    /**
     * Optional; taps still update the stored selection and refresh the rows when no listener is
     * set.
     */
    private OnTagClickListener tagClickListener;

    public AppointTimeTagAdapter(Context context, List<AppointTimeTag> items) {
        super(context, items);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.adapter_appoint_dialog_tag;
    }

    /**
     * Styling runs in two passes: first by dateStyle, then a state of 2 overrides background,
     * colour and clickability and shows the date_style label, so a full slot looks disabled
     * whatever its dateStyle.
     */
    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final AppointTimeTag appointTime, final int position) {
        int dateStyle = appointTime.getDateStyle();
        TextView textView = (TextView) viewHolder.findView(R.id.more_text);
        TextView dateStyleView = (TextView) viewHolder.findView(R.id.date_style);

        //是否可预约、不可预约、已约满
        if(dateStyle > 1) {
            dateStyleView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_gray_stroke_corner_5);
            textView.setTextColor(context.getResources().getColor(R.color.eh_dark_gray));
            viewHolder.itemView.setClickable(false);
        } else {
            if(dateStyle == 0) {
                viewHolder.itemView.setBackgroundResource(R.drawable.shape_red_stroke_transparent_solid_corners);
                textView.setTextColor(context.getResources().getColor(R.color.eh_red));
                viewHolder.itemView.setClickable(true);
            } else if(dateStyle == 1) {
                viewHolder.itemView.setBackgroundResource(R.drawable.shape_red_solid_corner_5);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.itemView.setClickable(true);
            } else if(dateStyle == -1) {
                viewHolder.itemView.setBackgroundResource(R.drawable.shape_gray_stroke_corner_5);
                textView.setTextColor(context.getResources().getColor(R.color.eh_dark_gray));
                viewHolder.itemView.setClickable(false);
            }
            dateStyleView.setVisibility(View.GONE);
        }
        // Uses the formatted date only when the plain date string is null or empty.
        if (TextUtils.isEmpty(appointTime.getDate())) {
            textView.setText(appointTime.getFormatDate());
        } else {
            textView.setText(appointTime.getDate());
        }

        if (appointTime.getState() == 2) {//满
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_gray_stroke_corner_5);
            textView.setTextColor(context.getResources().getColor(R.color.eh_dark_gray));
            viewHolder.itemView.setClickable(false);
            dateStyleView.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener checks dateStyle and state itself. For rows that match neither
                // branch, selectedTimeMills stays as it was, but the refresh below still runs.
                if(appointTime.getDateStyle() == 0 && appointTime.getState() != 2) {
                    selectedTimeMills = appointTime.getStartMills();
                    if(tagClickListener != null) {
                        tagClickListener.onTagClick(v, position, true);
                    }
                } else if(appointTime.getDateStyle() == 1) {
                    selectedTimeMills = 0;
                    if(tagClickListener != null) {
                        tagClickListener.onTagClick(v, position, false);
                    }
                }

                //利用工具类去刷新getItems()中的时间状态
                AppointTimeUtils.updateSelection(selectedTimeMills, getItems());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the selection without redrawing; callers refresh the rows themselves if needed.
     */
    public void setSelectedTimeMills(long selectedTimeMills) {
        this.selectedTimeMills = selectedTimeMills;
    }

    public long getSelectedTimeMills() {
        return selectedTimeMills;
    }

    public void setTagClickListener(OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public interface OnTagClickListener {
        /**
         * @param v 当前点击的view
         * @param selectedPosition 当前点击时间的所在的index
         * @param selected 当前状态是否是选择了新时间
         */
        void onTagClick(View v, int selectedPosition, boolean selected);
    }
}
