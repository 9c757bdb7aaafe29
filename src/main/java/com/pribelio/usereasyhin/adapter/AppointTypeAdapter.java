/*
 * Shows AppointItem type names as single-choice rows. The row at selectedPosition gets a
 * check-mark image and red text, and every other row gets a transparent check mark and light black
 * text. The choice is held only in this adapter: callers change it with setSelectedPosition, which
 * redraws the list, and read it back with getSelectedPosition.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.AppointItem;

import java.util.List;

public class AppointTypeAdapter extends ObjectListAdapter<AppointItem> {

    private LayoutInflater layoutInflater;
    /**
     * Starts at 0, so the first row shows as chosen until a caller picks another; an index outside
     * the list highlights no row.
     */
    private int selectedPosition = 0;

    public AppointTypeAdapter(@NonNull Context context, List<AppointItem> data) {
        super(context, data);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so findViewById runs only once for
        // each inflated row.
        AppointTypeViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.adapter_choose_type, parent, false);
            viewHolder = new AppointTypeViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (AppointTypeViewHolder) convertView.getTag();
        }
        // Both branches set the drawable and the color because a recycled row may still have the
        // look of a row that was selected before.
        if (selectedPosition == position) {
            viewHolder.checkedText.setCheckMarkDrawable(R.mipmap.ic_pay_success);
            viewHolder.checkedText.setTextColor(ContextCompat.getColor(context, R.color.eh_red));
        }else {
            viewHolder.checkedText.setCheckMarkDrawable(R.color.transparent);
            viewHolder.checkedText.setTextColor(ContextCompat.getColor(context, R.color.eh_light_black));
        }
        viewHolder.checkedText.setText(items.get(position).getTypeName());
        return convertView;
    }

    public void setSelectedPosition(int position) {
        // Stores the index as given, then notifyDataSetChanged rebinds the visible rows so the old
        // and the new choice both redraw.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
    /**
     * 每项item的ViewHolder
     */
    class AppointTypeViewHolder {
        CheckedTextView checkedText;

        public AppointTypeViewHolder(View itemView) {
            checkedText = (CheckedTextView) itemView.findViewById(R.id.text);
        }
    }
}
