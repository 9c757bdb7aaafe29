/*
 * Shows appeal reason strings in a RecyclerView and tracks at most one selected row. bindItem
 * styles the row whose position equals selectedPosition with red text, a visible check image and
 * the selected background. onClick toggles that selection and reports it, using the position that
 * bindItem stored in each row's tag. The selection only changes while a listener is registered.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

import java.util.List;

public class AppealReasonAdapter extends BaseRecyclerAdapter<String> implements View.OnClickListener {

    private OnReasonClickListener listener;
    /**
     * -1 means no row is selected; it never matches a bound position, so every row starts in the
     * normal style.
     */
    private int selectedPosition = -1;

    public interface OnReasonClickListener {
        /**
         * position is the clicked row; selectedPosition is the selection after the toggle, or -1
         * when the click cleared it.
         */
        void onReasonClick(View view, int position, int selectedPosition);
    }

    public AppealReasonAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.appeal_reason_view;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, String item, int position) {
        TextView textView = ((TextView) holder.findView(R.id.appeal_str));
        textView.setText(item);
        if (selectedPosition == position) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.eh_red));
            holder.findView(R.id.selected_img).setVisibility(View.VISIBLE);
            holder.findView(R.id.view_layout).setBackgroundResource(R.drawable.appeal_reason_select_bg);
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.eh_light_black));
            holder.findView(R.id.selected_img).setVisibility(View.INVISIBLE);
            holder.findView(R.id.view_layout).setBackgroundResource(R.drawable.appeal_reason_normal_bg);
        }
        // The tag carries the bound position to onClick, and the adapter itself is the one click
        // handler shared by all rows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null) {
            // Toggle example: with row 2 selected, clicking row 2 sets -1 and clicking row 4 sets
            // 4; without a listener nothing changes.
            if (position == selectedPosition) {
                selectedPosition = -1;
            } else {
                selectedPosition = position;
            }
            listener.onReasonClick(v, position, selectedPosition);
            // Rebinds every row so both the old and the new selection restyle.
            notifyDataSetChanged();
        }
    }

    public void setOnReasonClickListener(OnReasonClickListener listener) {
        this.listener = listener;
    }
}
