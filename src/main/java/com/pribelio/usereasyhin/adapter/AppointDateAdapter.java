/*
 * Renders appointment dates as tags, each a third of the screen wide, showing the date and an
 * availability label, and tracks one selected position. bindItem marks the selected row with a
 * visible red bar and a lighter background. A tap goes to onClick, which reports the position to
 * the listener, stores it as the selection and redraws every row. setSelectedPosition only stores
 * the index, so the caller must refresh the adapter before the change shows.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.AppointDate;
import com.pribelio.usereasyhin.view.multi_image_selector.DateFormatHelper;

import java.util.List;

public class AppointDateAdapter extends BaseRecyclerAdapter<AppointDate> implements View.OnClickListener {

    public interface OnDateClickListener {
        void onTagItemClick(View view, int position);
    }

    /**
     * Starts at 0, so the first tag is highlighted until changed. A negative value highlights
     * nothing, because bindItem also requires selectedPosition >= 0.
     */
    private int selectedPosition;
    private OnDateClickListener dateClickListener;

    public AppointDateAdapter(Context context, List<AppointDate> beans) {
        super(context, beans);
    }

    @Override
    public int getLayoutRes(int i) {
        return R.layout.adapter_date;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, AppointDate appointDate, int position) {
        TextView icon = (TextView) holder.findView(R.id.date_icon);
        TextView more_text = (TextView) holder.findView(R.id.more_text);
        RelativeLayout menu = (RelativeLayout) holder.findView(R.id.date_menu);
        View redBar = holder.findView(R.id.red_bar);
        // The width is written into the existing params object rather than a new one. For example,
        // a 1080 px screen gives each tag 360 px.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) menu.getLayoutParams();
        layoutParams.width = BasePribeLioApp.screenWidth / 3;//屏幕宽度最多容纳3个tag
        // With no ready-made date string, getFormatDate is read as seconds and multiplied by 1000L
        // so the millisecond product is computed as a long.
        if (TextUtils.isEmpty(appointDate.getDateStr())) {
            more_text.setText(DateFormatHelper.TimeFormatter.formatTime(appointDate.getFormatDate() * 1000L, "MM月dd日"));
        } else {
            more_text.setText(appointDate.getDateStr());
        }
        // Style 1 shows a green "can appoint" label, 2 a gray "full" label and 3 a gray "no data"
        // label. Any other value leaves the label and background from the row's previous bind.
        switch (appointDate.getStyle()) {
            case 3:
                icon.setText(context.getString(R.string.no_data));
                icon.setBackgroundResource(R.drawable.shape_dark_gray_corner_8);
                break;
            case 1:
                icon.setText(context.getString(R.string.can_appoint));
                icon.setBackgroundResource(R.drawable.shape_green_corner_8);
                break;
            case 2:
                icon.setText(context.getString(R.string.full_appoint));
                icon.setBackgroundResource(R.drawable.shape_dark_gray_corner_8);
                break;
        }
        if (position == selectedPosition && selectedPosition >= 0) {
            redBar.setVisibility(View.VISIBLE);
            menu.setBackgroundResource(R.color.eh_light_gray);
        } else {
            redBar.setVisibility(View.GONE);
            menu.setBackgroundResource(R.color.eh_gray);
        }
        // The position tag is what onClick reads back, and the adapter itself is the shared click
        // listener for every row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = ((Integer) v.getTag());
        // Taps are ignored when no listener is set or when the tapped tag is already selected.
        // Otherwise the listener fires first, then the selection moves and every row rebinds.
        if (dateClickListener != null && position != selectedPosition) {
            dateClickListener.onTagItemClick(v, position);
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setOnDateClickListener(OnDateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
