/*
 * Lists departments in a two-column grid over a cover, and a tap on the cover closes the window.
 * The inner adapter marks one department and, on a tap, records it, closes the window and reports
 * the position under TAG. setData and scrollToPosition both use the adapter made in
 * createContentView, so they work only once the content view exists. scrollToPosition and a tap
 * share the adapter's selectedPosition.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.callback.ValueChangeListener;
import com.pribelio.usereasyhin.entity.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * Department filter of the doctor lists, two columns over a dimmed cover. A pick is reported to
 * the ValueChangeListener with TAG and the department's position, after the window has closed.
 */
public class DepartmentPopupWindow extends BasePopupWindow {

    public static final String TAG = "DepartmentPopupWindow";

    private GridView gridView;
    private DepartmentAdapter adapter;
    private ValueChangeListener listener;

    public DepartmentPopupWindow(Context context, List<Department> departments, ValueChangeListener listener) {
        super(context);
        this.listener = listener;
        // With null departments the adapter keeps the empty list it was created with.
        if (departments != null) {
            setData(departments);
        }
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getContext(), R.layout.window_doctor_list_sort, null);
        view.findViewById(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setNumColumns(2);
        adapter = new DepartmentAdapter(getContext());
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public void setData(List<Department> departments) {
        adapter.replaceItems(departments, true);
    }

    /**
     * Marks the department at the position as chosen and scrolls it into view.
     */
    public void scrollToPosition(int position) {
        // selectedPosition is only read by getView; a position outside the list leaves every row
        // unchecked.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        gridView.smoothScrollToPosition(position);
    }

    public DepartmentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both the cover tap and a grid tap come through here, and each runs dismissNow after the
        // base dismiss.
        dismissNow();
    }

    public class DepartmentAdapter extends ObjectListAdapter<Department> implements View.OnClickListener {

        /**
         * Starts at the int default of 0, so the first department shows as checked until a tap or
         * scrollToPosition changes it.
         */
        private int selectedPosition;

        DepartmentAdapter(Context context) {
            super(context, new ArrayList<Department>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_emergency_department, null);
                // The click listener is attached only when a row is first inflated; reused rows
                // keep it, and the position tag set below tells onClick which row it is.
                convertView.findViewById(R.id.text_department).setOnClickListener(this);
            }
            CheckedTextView nameView = (CheckedTextView) convertView.findViewById(R.id.text_department);
            nameView.setTag(position);
            nameView.setText(getItem(position).getName());
            nameView.setChecked(position == selectedPosition);
            // Odd positions, the right column of two, hide the line and even ones show it. For
            // example, position 3 hides it and position 4 shows it.
            convertView.findViewById(R.id.line).setVisibility(position % 2 == 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag is the position written by getView for the row's current binding.
            int position = (int) v.getTag();
            selectedPosition = position;
            notifyDataSetChanged();
            // The window closes before the listener runs, so the listener acts on a closed window.
            dismiss();
            if (listener != null) {
                listener.onValueChanged(TAG, position);
            }
        }
    }
}
