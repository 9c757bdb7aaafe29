/*
 * Builds one list row per department for emergency consultation, showing the department's name, an
 * optional description and a sideways strip of its doctors. Each row keeps a DepartmentHolder
 * whose nested RecyclerView and EmergencyDoctorAdapter are created once and then refilled on every
 * bind, so recycled rows reuse the inner adapter rather than building a new one. The bound
 * department is stored on the row view, which lets the adapter itself act as the single click
 * listener for every row and open that department's doctor screen.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DepartmentDoctorActivity;
import com.pribelio.usereasyhin.entity.EmergencyConsultDoctor;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EmergencyDepartmentAdapter extends ObjectListAdapter<EmergencyConsultDoctor> implements View.OnClickListener {
    public EmergencyDepartmentAdapter(@NonNull Context context, List<EmergencyConsultDoctor> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmergencyConsultDoctor item = getItem(position);
        DepartmentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fast_consult_department, parent, false);
            holder = new DepartmentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DepartmentHolder) convertView.getTag();
        }
        // Stores the bound item, not an index, under a keyed tag. The plain tag slot already holds
        // the holder, so the two coexist, and onClick reads this keyed one.
        convertView.setTag(R.id.position, item);
        holder.nameText.setText(item.getDepartmentName());
        StringUtils.setTextOrHide(holder.descText, item.getDepartmentDesc());
        // Swaps the inner strip's data in place; the strip's adapter then shows at most five of
        // these doctors.
        holder.doctorAdapter.replaceItems(item.getDoctors());
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (!NoDoubleClickUtlis.isDoubleClick()) {
            EmergencyConsultDoctor emergencyConsultDoctor= (EmergencyConsultDoctor) v.getTag(R.id.position);
            // Opens the doctor screen with mode 1 and the department's getMyDoctors list. The raw
            // cast requires that list to be an ArrayList at runtime.
            DepartmentDoctorActivity.start(context, 1,
                    emergencyConsultDoctor.getDepartmentId(), emergencyConsultDoctor.getDepartmentName(),
                    (ArrayList) emergencyConsultDoctor.getMyDoctors());
        }
    }

    private class DepartmentHolder {
        TextView nameText;
        TextView descText;
        RecyclerView recyclerView;
        EmergencyDoctorAdapter doctorAdapter;

        public DepartmentHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.text_department_name);
            descText = (TextView) itemView.findViewById(R.id.text_department_desc);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // A horizontal layout makes the department's doctors scroll sideways inside the
            // vertical list row.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Starts with null items; getView fills it through replaceItems on each bind.
            doctorAdapter = new EmergencyDoctorAdapter(context, null);
            recyclerView.setAdapter(doctorAdapter);

        }
    }
}
