/*
 * Keeps its own copy of the doctors and feeds them to a RecyclerView. One shared click listener is
 * attached to every row when it is created, and each bind stores the row's doctor as its tag so
 * the listener can read which one was tapped.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the doctors consulted lately: photo, name and department each. A tapped doctor goes to
 * the click listener as the tag of the item view (id item_lately_doctor_container).
 */
public class LatelyDoctorAdapter extends RecyclerView.Adapter<LatelyDoctorAdapter.DoctorHolder> {

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    /**
     * Owned by the adapter: setDoctors copies the caller's elements in, so later changes to the
     * caller's list do not show until the next setDoctors call.
     */
    private final List<Doctor> doctors = new ArrayList<>();

    public LatelyDoctorAdapter(Context context, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole list; a null list leaves it empty, so getItemCount returns 0.
     * notifyDataSetChanged redraws every row, since no finer change is reported.
     */
    public void setDoctors(List<Doctor> list) {
        doctors.clear();
        if (list != null) {
            doctors.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public DoctorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_lately_doctor, parent, false);
        // The listener is set once per created view, not once per bind. Because holders are
        // recycled, only the tag set in onBindViewHolder tells the listener which doctor is
        // current.
        view.setOnClickListener(clickListener);
        return new DoctorHolder(view);
    }

    @Override
    public void onBindViewHolder(DoctorHolder holder, int position) {
        Doctor doctor = doctors.get(position);
        holder.itemView.setTag(doctor);
        holder.nameText.setText(doctor.getName());
        holder.departmentText.setText(doctor.getDepartment());
        ImageLoader.loadDoctorImage(holder.avatarImage, doctor.getAvatar());
    }

    @Override
    public int getItemCount() {
        return doctors.size();
    }

    static class DoctorHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImage;
        final TextView nameText;
        final TextView departmentText;

        DoctorHolder(View view) {
            super(view);
            avatarImage = (ImageView) view.findViewById(R.id.img_lately_doctor_avatar);
            nameText = (TextView) view.findViewById(R.id.text_doctor_name);
            departmentText = (TextView) view.findViewById(R.id.text_department);
        }
    }
}
