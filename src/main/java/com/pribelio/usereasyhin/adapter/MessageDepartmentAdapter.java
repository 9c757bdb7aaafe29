/*
 * Lists departments for message consultation, each row showing the department name, an optional
 * description, a fixed more-doctors label and up to five doctor avatars. getView reuses a
 * FreeDepartmentHolder and bindDepartment fills it. That includes a click handler on the doctor
 * area that opens the department's doctor screen.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DepartmentDoctorActivity;
import com.pribelio.usereasyhin.entity.MessageConsultDoctor;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class MessageDepartmentAdapter extends ObjectListAdapter<MessageConsultDoctor> {
    /**
     * Built once from the context, so each new row inflates without looking the inflater up again.
     */
    public LayoutInflater inflater;

    public MessageDepartmentAdapter(Context context, List<MessageConsultDoctor> departments) {
        super(context, departments);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FreeDepartmentHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row its layout params from the
            // list, while the list still attaches the row itself.
            convertView = inflater.inflate(R.layout.item_free_consult_department, parent, false);
            holder = new FreeDepartmentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FreeDepartmentHolder) convertView.getTag();
        }
        bindDepartment(position, holder);
        return convertView;
    }

    private void bindDepartment(int position, FreeDepartmentHolder holder) {
        final MessageConsultDoctor doctor = getItem(position);
        holder.nameText.setText(doctor.getDepartmentName());
        StringUtils.setTextOrHide(holder.descText, doctor.getDepartmentDesc());
        holder.onlineCountText.setText("更多医生");
        List<String> docAvatar = doctor.getDocAvatar();
        //图片不为空
        int avatarSize = docAvatar.size();
        if (avatarSize > 0 && avatarSize <= 5) {
            // 复用的条目可能之前被隐藏
            holder.doctorLayout.setVisibility(View.VISIBLE);

            // Hides the unused slots from the end. With three avatars, slots 4 and 3 become
            // invisible and the next loop fills slots 0 to 2. INVISIBLE keeps each slot's space.
            for (int i = 4; i > avatarSize - 1; i--) {
                holder.avatars[i].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < avatarSize; i++) {
                // Shown explicitly because a recycled row may have hidden this slot earlier.
                holder.avatars[i].setVisibility(View.VISIBLE);
                //加载头像
                ImageLoader.loadDoctorImage(holder.avatars[i], docAvatar.get(i));
            }
        } else {
            holder.doctorLayout.setVisibility(View.INVISIBLE);
        }

        // Opens the doctor screen in mode 0 with a null doctor list; the emergency adapter passes
        // mode 1 and its doctors instead.
        holder.doctorFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtlis.isDoubleClick()) {
                    DepartmentDoctorActivity.start(context, 0,
                            doctor.getDepartmentId(), doctor.getDepartmentName(), null);
                }

            }
        });
    }

    private class FreeDepartmentHolder {
        TextView nameText;
        TextView descText;
        TextView onlineCountText;
        View doctorFrame;
        View doctorLayout;
        ImageView avatar1;
        ImageView avatar2;
        ImageView avatar3;
        ImageView avatar4;
        ImageView avatar5;
        ImageView[] avatars;


        FreeDepartmentHolder(View itemView) {
            nameText = (TextView) itemView.findViewById(R.id.text_department_name);
            descText = (TextView) itemView.findViewById(R.id.text_department_desc);
            onlineCountText = (TextView) itemView.findViewById(R.id.text_online_count);
            doctorFrame = itemView.findViewById(R.id.doctor_frame);
            doctorLayout = itemView.findViewById(R.id.doctor_layout);
            avatar1 = (ImageView) itemView.findViewById(R.id.img_1);
            avatar2 = (ImageView) itemView.findViewById(R.id.img_2);
            avatar3 = (ImageView) itemView.findViewById(R.id.img_3);
            avatar4 = (ImageView) itemView.findViewById(R.id.img_4);
            avatar5 = (ImageView) itemView.findViewById(R.id.img_5);
            // The array form lets bindDepartment reach the five slots by their index in the avatar
            // list.
            avatars = new ImageView[]{avatar1, avatar2, avatar3, avatar4, avatar5};
        }
    }
}
