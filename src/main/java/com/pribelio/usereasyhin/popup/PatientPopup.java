/*
 * Lists departments by name in a drop-down. A tap closes the drop-down and passes the tapped
 * position to the listener; the listener is fixed at construction and may be null.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;

import com.pribelio.usereasyhin.entity.Department;

import java.util.List;

/**
 * Drop-down of the departments of the emergency doctor list; a tap selects that department's
 * page.
 */
public class PatientPopup extends BasePopup<Department> {

    private final OnItemSelectedListener listener;

    public PatientPopup(Context context, List<Department> departments, OnItemSelectedListener listener) {
        super(context, departments);
        this.listener = listener;
    }

    public void setDepartments(List<Department> departments) {
        setItems(departments);
    }

    public void setSelection(int position) {
        // Marks the row at this position, typically the department currently shown.
        setSelected(position);
    }

    @Override
    protected String nameOf(Department item) {
        return item.getName();
    }

    @Override
    protected void onItemClicked(int position) {
        // Closing comes first, so the listener already sees the drop-down closed.
        dismiss();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selected);
    }
}
