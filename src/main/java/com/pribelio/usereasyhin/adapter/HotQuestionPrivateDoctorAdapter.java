/*
 * Pages a list of Doctor cards, each inflated from a layout and filled with avatar, name,
 * department and summary. The doctor is the tag of both the card and its avatar. Both clicks reach
 * onClick, which tells them apart by view id and calls the OnDoctorClickListener. onAvatarClick
 * falls back to onDoctorClick, so a listener that only handles card clicks also gets avatar
 * clicks.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.ImageLoaderUtils;
import com.pribelio.usereasyhin.R;

import java.util.List;

/**
 * @desc 热门问答私人医生
 */
public class HotQuestionPrivateDoctorAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private List<Doctor> doctors;
    private OnDoctorClickListener listener;

    public HotQuestionPrivateDoctorAdapter(Context context, List<Doctor> doctors) {
        this.context = context;
        this.doctors = doctors;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Doctor doctor = doctors.get(position);
        View view = View.inflate(context, R.layout.item_hot_question_private_doctor, null);
        // The doctor goes on both the card and the avatar, since onClick reads it from whichever
        // view was clicked.
        view.setTag(doctor);
        view.setOnClickListener(this);
        ImageView imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
        imgAvatar.setTag(doctor);
        imgAvatar.setOnClickListener(this);
        ImageLoaderUtils.loaderAvatar(doctor.getAvatar(), imgAvatar, R.drawable.ic_default_doctor_big);
        ((TextView) view.findViewById(R.id.text_name)).setText(doctor.getName());
        ((TextView) view.findViewById(R.id.text_department)).setText(doctor.getDepartment());
        ((TextView) view.findViewById(R.id.text_summary)).setText(doctor.getSummary());
        View textState = view.findViewById(R.id.text_state);
        // The state view is shown only when getState() returns 2 and hidden for every other value.
        if (doctor.getState() == 2) {
            textState.setVisibility(View.VISIBLE);
        } else {
            textState.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes setDoctors rebuild every card from the new list.
        return POSITION_NONE;
    }

    public void setOnDoctorClickListener(OnDoctorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens without a listener or a Doctor tag. A tap on the avatar is taken by the
        // avatar's own click listener, so it arrives with the avatar id, not the card's.
        if (view.getTag() instanceof Doctor && listener != null) {
            Doctor doctor = (Doctor) view.getTag();
            if (view.getId() == R.id.img_avatar) {
                listener.onAvatarClick(doctor);
            } else {
                listener.onDoctorClick(doctor);
            }
        }
    }

    public interface OnDoctorClickListener {

        void onDoctorClick(Doctor doctor);

        /**
         * An avatar click acts as a card click unless this is overridden.
         */
        default void onAvatarClick(Doctor doctor) {
            onDoctorClick(doctor);
        }
    }

}
