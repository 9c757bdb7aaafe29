/*
 * Shows departments in a drop-down and routes a tap by the type of the tapped item. A
 * phone-consult department reports its position. A patient department either replaces the rows
 * with its sub-departments or is reported at once. A sub-department is reported together with the
 * department that was opened. setPatientWrap picks the patient and fills the rows, and a tap
 * drills into sub-departments. The chosen patient and the opened department are the shared state,
 * and a dismiss while drilled in resets the rows to the patient's departments before the state
 * listener is told.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;

import com.pribelio.usereasyhin.entity.Department;
import com.pribelio.usereasyhin.entity.Patient;
import com.pribelio.usereasyhin.entity.PatientWrap;
import com.pribelio.usereasyhin.entity.SubDepartment;
import com.pribelio.usereasyhin.entity.TelDepartment;
import com.pribelio.usereasyhin.utils.PatientTypeUtil;

import java.util.List;

/**
 * Drop-down of departments, in one of two forms. Given phone-consult departments it lists them and
 * reports the position tapped. Given a PatientWrap it lists the current patient's departments; a
 * department with sub-departments opens them, and a department without any, or a sub-department,
 * is reported with its patient.
 */
public class DepartmentPopup extends BasePopup<Object> {

    public static final String TAG = "DepartmentPopup";

    private OnDepartmentSelectedListener selectedListener;
    private OnDepartmentEntryClickListener entryListener;
    private CityPopup.OnPopupStateListener popupStateListener;
    private Patient patient;
    /**
     * Null while the top level is listed, and set to the department whose sub-departments are
     * listed now; onItemClicked sets it, showPatientDepartments clears it, and a sub-department
     * pick reports it as the parent.
     */
    private Department openDepartment;

    public DepartmentPopup(Context context) {
        super(context, null);
    }

    public DepartmentPopup(Context context, List<TelDepartment> departments, OnDepartmentSelectedListener listener) {
        super(context, departments);
        selectedListener = listener;
    }

    public void setDepartments(List<TelDepartment> departments) {
        setItems(departments);
    }

    public void setSelectedIndex(int index) {
        setSelected(index);
    }

    public void setPatientWrap(PatientWrap wrap) {
        // The baby is used when the patient type is 1 and the wrap has a baby; otherwise the mom,
        // which may itself be null. A null wrap leaves the patient null, so the rows are set from
        // null.
        patient = wrap == null ? null
                : PatientTypeUtil.getPatientType() == 1 && wrap.getBaby() != null ? wrap.getBaby() : wrap.getMom();
        showPatientDepartments();
    }

    public void setOnDepartmentSelectedListener(OnDepartmentSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnDepartmentEntryClickListener(OnDepartmentEntryClickListener listener) {
        entryListener = listener;
    }

    public void setOnPopupStateListener(CityPopup.OnPopupStateListener listener) {
        popupStateListener = listener;
    }

    /**
     * Closes the popup without telling the listeners, when its screen goes away.
     */
    public void release() {
        selectedListener = null;
        entryListener = null;
        popupStateListener = null;
        dismiss();
    }

    private void showPatientDepartments() {
        openDepartment = null;
        setItems(patient == null ? null : patient.getDepartments());
        // No row of the freshly set list is marked, since a position from the previous list would
        // point at an unrelated department.
        setSelected(-1);
    }

    @Override
    protected String nameOf(Object item) {
        if (item instanceof TelDepartment) {
            return ((TelDepartment) item).getName();
        } else if (item instanceof Department) {
            return ((Department) item).getName();
        }
        // Items that are neither TelDepartment nor Department are cast to SubDepartment; the lists
        // given to this popup come only from setDepartments, a patient's departments or a
        // department's sub-departments.
        return ((SubDepartment) item).getName();
    }

    @Override
    protected void onItemClicked(int position) {
        Object item = getItem(position);
        if (item instanceof TelDepartment) {
            // Closes before reporting, so the listener already sees the drop-down closed.
            dismiss();
            if (selectedListener != null) {
                selectedListener.onDepartmentSelected(position);
            }
        } else if (item instanceof Department) {
            Department department = (Department) item;
            List<SubDepartment> subs = department.getSubDepartments();
            if (subs != null && !subs.isEmpty()) {
                // openDepartment must be set before the rows change, so that a later tap on a
                // sub-department can name its parent; the popup stays open while drilling in.
                openDepartment = department;
                setItems(subs);
                setSelected(-1);
                if (entryListener != null) {
                    entryListener.onDepartmentEntryClick(department);
                }
            } else if (selectedListener != null) {
                selectedListener.onDepartmentSelected(patient, department, null);
            }
        } else if (selectedListener != null) {
            // The sub-department is reported with the patient and the department opened one tap
            // earlier.
            selectedListener.onDepartmentSelected(patient, openDepartment, (SubDepartment) item);
        }
    }

    @Override
    protected void onShown() {
        super.onShown();
        if (popupStateListener != null) {
            popupStateListener.onPopupShown(TAG);
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // Dismissing while drilled in sets the rows back to the patient's top level, so the next
        // show starts there. With openDepartment null the rows stay as they are, which leaves a
        // phone-consult list untouched.
        if (openDepartment != null) {
            showPatientDepartments();
        }
        if (popupStateListener != null) {
            popupStateListener.onPopupDismissed(TAG);
        }
    }

    /**
     * A phone-consult screen receives the position, a patient screen the patient, department and
     * sub-department (null when the department has none); each implements the form it uses.
     */
    public interface OnDepartmentSelectedListener {
        /**
         * Both methods have empty defaults, so a listener implements only the form of its screen
         * and the other call does nothing.
         */
        default void onDepartmentSelected(int index) {
        }

        default void onDepartmentSelected(Patient patient, Department department, SubDepartment subDepartment) {
        }
    }

    public interface OnDepartmentEntryClickListener {
        void onDepartmentEntryClick(Department department);
    }
}
