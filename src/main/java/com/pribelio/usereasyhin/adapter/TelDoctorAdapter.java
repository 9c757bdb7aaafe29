/*
 * Binds each TelDoctor into a row inflated from item_tel_doctor, with a cached ViewHolder. Two
 * pieces of adapter-wide state reach every row: the ask button listener and the ask status.
 * Changing either through its setter calls notifyDataSetChanged, so rows already on screen are
 * rebound with the new value.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.TelDoctor;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * Rows of doctors who take phone consults: photo, name, title, hospital and department,
 * specialty, the call fee and an ask button that carries its doctor as the tag. Ask status 1
 * means the user needs a VIP card first, and the button says so.
 */
public class TelDoctorAdapter extends ObjectListAdapter<TelDoctor> {

    /**
     * Null until setOnButtonClickListener is called; rows bound before then get a null listener on
     * their button.
     */
    private View.OnClickListener buttonClickListener;
    /**
     * Applies to all rows at once. A value of 1 selects the member-only button label, and any
     * other value selects the phone-consult label.
     */
    private int askStatus;

    public TelDoctorAdapter(Context context, List<TelDoctor> doctors) {
        super(context, doctors);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
        notifyDataSetChanged();
    }

    public int getAskStatus() {
        return askStatus;
    }

    public void setAskStatus(int askStatus) {
        this.askStatus = askStatus;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView is inflated and given its holder as its tag; otherwise the holder
        // comes from the recycled row's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tel_doctor, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TelDoctor doctor = getItem(position);
        ImageLoader.loadDoctorImage(holder.avatarImage, doctor.getHeadUrl());
        holder.nameText.setText(doctor.getDocName());
        holder.titleText.setText(doctor.getDocTitle());
        holder.hospitalText.setText(doctor.getHospital() + "  " + doctor.getDocDepartment());
        // An empty or null specialty shows a placeholder after the fixed prefix, rather than
        // nothing.
        holder.specialText.setText("擅长：" + (TextUtils.isEmpty(doctor.getDoctorSpecialty()) ? "暂无" : doctor.getDoctorSpecialty()));
        // With no fee the text is set blank, so a recycled row does not keep an earlier doctor's
        // fee. A fee of "50" gives the prefix, then 50, then the fixed suffix.
        holder.feeText.setText(TextUtils.isEmpty(doctor.getTelFee()) ? "" : "电话咨询 " + doctor.getTelFee() + "元");
        holder.askButton.setText(askStatus == 1 ? "会员专享" : "电话咨询");
        // Tag and listener are reset on every bind, so a tap reports the doctor at this position
        // and not one the recycled row showed before.
        holder.askButton.setTag(doctor);
        holder.askButton.setOnClickListener(buttonClickListener);
        return convertView;
    }

    static class ViewHolder {
        final ImageView avatarImage;
        final TextView nameText;
        final TextView titleText;
        final TextView hospitalText;
        final TextView specialText;
        final TextView feeText;
        final TextView askButton;

        ViewHolder(View view) {
            avatarImage = (ImageView) view.findViewById(R.id.img_avatar);
            nameText = (TextView) view.findViewById(R.id.text_doctor_name);
            titleText = (TextView) view.findViewById(R.id.text_doctor_title);
            hospitalText = (TextView) view.findViewById(R.id.text_hospital);
            specialText = (TextView) view.findViewById(R.id.text_special);
            feeText = (TextView) view.findViewById(R.id.text_tel_fee);
            askButton = (TextView) view.findViewById(R.id.button_ask);
        }
    }
}
