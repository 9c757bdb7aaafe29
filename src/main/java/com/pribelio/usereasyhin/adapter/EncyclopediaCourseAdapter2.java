/*
 * Adapts encyclopedia course entries to list rows, reusing recycled row views through a holder
 * kept in the view's tag. Each bind fills the cover image, title, doctor department and name,
 * attendance and communication counts, and a label chosen from the purchase flag. Tapping the
 * course layout opens the course's cover detail URL as a web page.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EncyclopediaGoodCourseBean;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import java.util.List;

/**
 * 百科课程的adapter
 */
public class EncyclopediaCourseAdapter2 extends ObjectListAdapter<EncyclopediaGoodCourseBean> {

    /**
     * Kept separately because the click handler casts it to Activity, so the adapter must be built
     * with an Activity context.
     */
    private Context courseContext;

    public EncyclopediaCourseAdapter2(@NonNull Context context, List<EncyclopediaGoodCourseBean> items) {
        super(context, items);
        this.courseContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EncyclopediaGoodCourseBean course = items.get(position);
        CourseViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored with setTag.
        if(convertView == null) {
            holder = new CourseViewHolder();
            convertView = View.inflate(courseContext, R.layout.view_encyclodia_good_course, null);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.good_course_layout);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.courseTitleView = (TextView) convertView.findViewById(R.id.course_title);
            holder.doctorDepartmentView = (TextView) convertView.findViewById(R.id.doctor_department);
            holder.doctorNameView = (TextView) convertView.findViewById(R.id.doctor_name);
            holder.attendanceCountView = (TextView) convertView.findViewById(R.id.attendance_count);
            holder.communicationCountView = (TextView) convertView.findViewById(R.id.communication_count);
            holder.freePlayFlagView = (TextView) convertView.findViewById(R.id.free_play_flag);

            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        ImageLoader.loadAdImage(holder.coverImage, course.getCourseImg());
        holder.courseTitleView.setText(course.getCourseTitle());
        holder.doctorDepartmentView.setText(course.getCourseDoctorDepartment());
        holder.doctorNameView.setText(course.getCourseDoctorName());
        holder.attendanceCountView.setText(String.valueOf(course.getAttendanceCount()));
        holder.communicationCountView.setText(String.valueOf(course.getCommunicationCount()));
        // An isBuy of 1 shows "立即学习"; any other value shows "免费试听".
        if(course.getIsBuy() == 1) {
            holder.freePlayFlagView.setText("立即学习");
        } else {
            holder.freePlayFlagView.setText("免费试听");
        }

        // A new listener is set on every bind so a recycled row opens the course it currently
        // shows.
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidationUtils.openWebPage((Activity) courseContext, course.getCoverDetailUrl());
            }
        });

        return convertView;
    }

    private static class CourseViewHolder {
        FrameLayout frameLayout;
        ImageView coverImage;
        TextView courseTitleView;
        TextView doctorDepartmentView;
        TextView doctorNameView;
        TextView attendanceCountView;
        TextView communicationCountView;
        TextView freePlayFlagView;
    }
}
