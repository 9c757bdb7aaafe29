/*
 * Lists clinic appointment records, one row per ClinicAppointRecordEntity taken from
 * ObjectListAdapter's items through getItem. Each row shows the address, the time, the service
 * type, the patient name and a colored status tag. Holders are found once per inflated view and
 * cached in its tag. Each row has two touch targets: the detail area passes the row position to
 * the ItemClickListener, and the GPS area hands that row's record to
 * MapNavigator.showClinicMapChooser.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.ClinicAppointRecordEntity;
import com.pribelio.usereasyhin.utils.MapNavigator;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class ClinicAppointHistoryAdapter extends ObjectListAdapter<ClinicAppointRecordEntity> {

    /**
     * Optional; while it is null, taps on the detail area are ignored.
     */
    private ItemClickListener clickListener;

    public ClinicAppointHistoryAdapter(@NonNull Context context, List<ClinicAppointRecordEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppointViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clinic_appoint_history, null);
            holder = new AppointViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppointViewHolder) convertView.getTag();
        }
        final ClinicAppointRecordEntity item = getItem(position);
        // getAllAddress is trimmed before display, so the record must carry a non-null address.
        StringUtils.setTextOrHide(holder.location, item.getAllAddress().trim()+"");
        StringUtils.setTextOrHide(holder.appointTime, item.getTime());
        holder.service.setText(item.getType_description());


        // Both listeners are created again on each bind so that a recycled row acts on its current
        // position and record.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemClick(position);
                }
            }
        });

        holder.gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapNavigator.showClinicMapChooser(context, item);
            }
        });

        // The name is cleared outright when it is missing, so a recycled row does not keep the
        // previous patient's name.
        if(!EHUtils.isNullOrEmpty(item.getUsername())){
            holder.patientName.setText(item.getUsername());
        } else {
            holder.patientName.setText("");
        }

        // Status codes map to tags: 1 waiting for the visit (red), 2 in the visit (blue), 3
        // visited (green), 4 cancelled and 5 expired. Codes 4 and 5 share the gray style and
        // differ only in text. For any other code the switch sets nothing.
        switch (item.getAppointment_status()) {
            case 1:
                holder.state.setText("待就诊");
                holder.state.setTextColor(Color.parseColor("#FC7B68"));
                holder.state.setBackgroundResource(R.drawable.shape_clinic_history_tag_red);
                break;

            case 2:
                holder.state.setText("就诊中");
                holder.state.setTextColor(Color.parseColor("#C7F3F0"));
                holder.state.setBackgroundResource(R.drawable.shape_clinic_history_tag_blue);
                break;

            case 3:
                holder.state.setText("已就诊");
                holder.state.setTextColor(Color.parseColor("#87AB39"));
                holder.state.setBackgroundResource(R.drawable.shape_clinic_history_tag_green);
                break;

            case 4:
                holder.state.setText("已取消");
                holder.state.setTextColor(Color.parseColor("#9B9B9B"));
                holder.state.setBackgroundResource(R.drawable.shape_clinic_history_tag_gray);
                break;

            case 5:
                holder.state.setText("已过期");
                holder.state.setTextColor(Color.parseColor("#9B9B9B"));
                holder.state.setBackgroundResource(R.drawable.shape_clinic_history_tag_gray);
                break;
        }

        return convertView;
    }

    /**
     * The view lookups run only when a row is first inflated; later binds reuse these references.
     */
    static class AppointViewHolder {
        TextView appointTime, state, location,patientName,service;
        LinearLayout detailLayout;
        LinearLayout gpsLayout;

        public AppointViewHolder(View convertView) {
            appointTime = (TextView) convertView.findViewById(R.id.text_appoint_time);
            state = (TextView) convertView.findViewById(R.id.text_state);
            location = (TextView) convertView.findViewById(R.id.text_location);
            patientName = (TextView) convertView.findViewById(R.id.appoint_name);
            service = (TextView) convertView.findViewById(R.id.appoint_service);
            detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_root_click_appoint_detail);
            gpsLayout = (LinearLayout) convertView.findViewById(R.id.ll_root_gps);
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the adapter position; the caller maps it back to its own list to find the record.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
