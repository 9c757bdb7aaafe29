/*
 * Shows CityEntity names as checkable rows in which only the row at selectedPosition is checked.
 * The constructor's click listener is attached to each row's CheckedTextView once, when the row is
 * inflated. The text view is re-tagged with its position on every bind, so the listener reads the
 * current index even from a recycled row. setSelectedPosition only stores the index, and the
 * caller must refresh the list for it to show.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.CityEntity;

import java.util.List;

public class EmergencyDepartmentAdapter2 extends ObjectListAdapter<CityEntity> {
    /**
     * Defaults to 0, so the first row starts checked.
     */
    private int selectedPosition;
    private View.OnClickListener clickListener;

    public EmergencyDepartmentAdapter2(@NonNull Context context, List<CityEntity> list, View.OnClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartmentViewHolder departmentViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_emergency_department, null);
            departmentViewHolder = new DepartmentViewHolder(convertView);
            departmentViewHolder.nameCheckedText.setOnClickListener(clickListener);
            convertView.setTag(departmentViewHolder);
        } else {
            departmentViewHolder = (DepartmentViewHolder) convertView.getTag();
        }
        CityEntity model = getItem(position);
        // Re-tagged on every bind because a recycled view may have shown another position before.
        departmentViewHolder.nameCheckedText.setTag(position);
        departmentViewHolder.nameCheckedText.setText(model.getCityName());
        departmentViewHolder.nameCheckedText.setChecked(selectedPosition == position);
        // The divider is shown at even positions and hidden at odd ones. For example, positions 0
        // and 2 show it and 1 and 3 do not.
        if(position % 2 ==1) {
            departmentViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            departmentViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class DepartmentViewHolder {
        private CheckedTextView nameCheckedText;
        private View dividerView;
        public DepartmentViewHolder(View convertView) {
            nameCheckedText = (CheckedTextView) convertView.findViewById(R.id.text_department);
            dividerView = convertView.findViewById(R.id.line);
        }
    }
}
