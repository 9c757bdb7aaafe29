/*
 * Fills a list of sort options as checkable text rows with one option checked at a time, recycling
 * row views through a SortViewHolder held in each view's tag. Clicks go to a single listener
 * supplied at construction. The listener learns the row from the position tag that getView
 * refreshes on every bind.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.SortEntity;

import java.util.List;

public class SortAdapter extends ObjectListAdapter<SortEntity> {

	static class SortViewHolder {

		CheckedTextView checkBox;
		View line;
		
		public SortViewHolder(View v) {
			checkBox = (CheckedTextView) v.findViewById(R.id.text_sort);
			line = v.findViewById(R.id.line);
		}
	}

    /**
     * Defaults to 0, so the first option shows as checked until setSelectedPosition changes it.
     * Rows already shown restyle only when getView runs for them again.
     */
    private int selectedPosition;
    private View.OnClickListener clickListener;

    public SortAdapter(@NonNull Context c, List<SortEntity> objects, View.OnClickListener listener) {
        super(c, objects);
        clickListener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_doctor_list_sort, null);
            holder = new SortViewHolder(convertView);
            // The listener is attached only when a row is inflated; recycled rows keep it and rely
            // on the refreshed position tag.
            holder.checkBox.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        SortEntity entity = getItem(position);
        holder.checkBox.setTag(position);
        holder.checkBox.setText(entity.getText());

        holder.checkBox.setChecked(selectedPosition == position);
        // The divider shows on even positions and hides on odd ones: rows 0 and 2 show it, rows 1
        // and 3 do not.
        if (position % 2 == 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
