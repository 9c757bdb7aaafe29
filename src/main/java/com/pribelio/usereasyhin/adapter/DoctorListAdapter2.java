/*
 * Binds Doctor items from the base list to rows inflated from item_emergency_doctor_list, with the
 * row's views cached in a ViewHolder on the row's tag. Each bind puts the row's doctor on the ask
 * button's tag and attaches the listener set through setOnClickListener. One listener therefore
 * serves every row and reads the doctor from the clicked view.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * Doctors who take fast consults in one department: photo, name, title, an online mark,
 * department and specialty, with an ask button. The button carries its doctor as the tag and goes
 * to the click listener.
 */
public class DoctorListAdapter2 extends ObjectListAdapter<Doctor> {

    /**
     * Shared by every ask button; while it is null, the buttons have no listener.
     */
    private View.OnClickListener onClickListener;

    public DoctorListAdapter2(Context context, List<Doctor> doctors) {
        super(context, doctors);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        // The listener is attached only while binding, so rows already on screen need this redraw
        // to receive it.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_emergency_doctor_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Doctor doctor = getItem(position);
        ImageLoader.loadDoctorImage(holder.avatarImage, doctor.getAvatar());
        holder.nameText.setText(doctor.getName());
        holder.titleText.setText(doctor.getTitle());
        // Only an online state of 1 shows the online mark; any other value hides it and frees its
        // space.
        holder.onlineText.setVisibility(doctor.getOnlineState() == 1 ? View.VISIBLE : View.GONE);
        holder.departmentText.setText(doctor.getDepartment());
        // An empty specialty shows the fallback text after the prefix.
        holder.specialText.setText("擅长：" + (TextUtils.isEmpty(doctor.getSpecialty()) ? "暂无" : doctor.getSpecialty()));
        // Tag and listener are reset on each bind, so a recycled button points at this row's
        // doctor and not the one it showed before.
        holder.askText.setTag(doctor);
        holder.askText.setOnClickListener(onClickListener);
        return convertView;
    }

    static class ViewHolder {
        final ImageView avatarImage;
        final TextView nameText;
        final TextView titleText;
        final TextView onlineText;
        final TextView departmentText;
        final TextView specialText;
        final TextView askText;

        ViewHolder(View view) {
            avatarImage = (ImageView) view.findViewById(R.id.img_avatar);
            nameText = (TextView) view.findViewById(R.id.text_doctor_name);
            titleText = (TextView) view.findViewById(R.id.text_doctor_title);
            onlineText = (TextView) view.findViewById(R.id.text_online_status);
            departmentText = (TextView) view.findViewById(R.id.text_department);
            specialText = (TextView) view.findViewById(R.id.text_special);
            askText = (TextView) view.findViewById(R.id.text_ask);
        }
    }
}
