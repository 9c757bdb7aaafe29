/*
 * Feeds the sideways doctor strip inside each emergency department row and shows at most five
 * doctors. Doctors whose value is 3 use a second layout that bindItem leaves unfilled. The others
 * show an online badge, name, title and avatar. Tapping one of these opens a consult-type screen
 * when the doctor is online and the doctor's profile otherwise.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.SelectConsultTypeActivity;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

class EmergencyDoctorAdapter extends BaseRecyclerAdapter<Doctor> {
    EmergencyDoctorAdapter(@NonNull Context context, List<Doctor> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // Value 3 maps to view type 1 and every other value to 0; getLayoutRes turns these into
        // the two layouts.
        return items.get(position).getValue() == 3 ? 1 : 0;
    }

    @Override
    public int getLayoutRes(int viewType) {
        return viewType == 1 ? R.layout.item_fast_consult_doctor_end : R.layout.item_fast_consult_doctor;
    }

    @Override
    public int getItemCount() {
        // Caps the count at five: 8 items show 5, 3 items show 3 and a null list shows 0. Items
        // past the fifth are never bound.
        return items != null ? items.size() > 5 ? 5 : items.size() : 0;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final Doctor doctor, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // INVISIBLE rather than GONE keeps the badge's space, so cells line up whether or
                // not the doctor is online.
                holder.findView(R.id.text_online_status).setVisibility(doctor.getOnlineState() == 1 ? View.VISIBLE : View.INVISIBLE);
                //姓名
                TextView nameText = (TextView) holder.findView(R.id.text_doctor_name);
                nameText.setText(doctor.getName());
                //职称
                TextView titleText = (TextView) holder.findView(R.id.text_doctor_title);
                titleText.setText(doctor.getTitle());
                //头像
                ImageView avatarImage = (ImageView) holder.findView(R.id.image_doctor_avatar);
                ImageLoader.loadImageDirect(avatarImage, doctor.getAvatar());

                // 绑定点击事件
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!NoDoubleClickUtlis.isDoubleClick()) {
                            // Online state 1 leads to a live consult. That path casts the
                            // adapter's context, so the context must be an Activity.
                            if (doctor.getOnlineState() == 1) {
                                //在线会话
                                SelectConsultTypeActivity.start((Activity)context,doctor.getUin());
                            } else {
                                //离线名医馆
                                DoctorProfileActivity.start(context, doctor.getUin());
                            }
                        }
                    }
                });
                // View type 1 has no case, so those cells keep their layout as inflated.
                break;
        }
    }
}
