/*
 * Binds course entries to rows showing a cover image, title, doctor department and name, sign-up
 * and message counts, and an action label that depends on purchase. getView passes the item to
 * inflateCourseView, which inflates a row only when no recycled view is given, caches the child
 * views in a holder on the tag, and then calls bindCourse to fill them.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EncyclopediaGoodCourseBean;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

public class GoodCourseAdapter extends ObjectListAdapter<EncyclopediaGoodCourseBean> {
    private Context hostContext;
    private Resources resources;

    public GoodCourseAdapter(Context context, List<EncyclopediaGoodCourseBean> tList) {
        super(context, tList);
        this.hostContext = context;
        resources = context.getResources();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every row uses the same layout, so any recycled view handed in already holds a
        // GoodCourseViewHolder.
        return inflateCourseView(R.layout.view_encyclodia_good_course_list, convertView, getItem(position));
    }

    /**
     * Whatever layout is passed must contain all seven ids looked up below; findViewById returns
     * null for a missing id, leaving that holder field null.
     */
    private View inflateCourseView(int layout, View convertView, EncyclopediaGoodCourseBean courseBean) {

        GoodCourseViewHolder holder = null;
        if (convertView == null) {
            holder = new GoodCourseViewHolder();
            // Inflated without a parent, so the ListView applies its own default layout params.
            convertView = View.inflate(hostContext, layout, null);
            holder.coverImg = (ImageView) convertView.findViewById(R.id.cover_img);
            holder.courseTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.doctorDepartment = (TextView) convertView.findViewById(R.id.doctor_department);
            holder.doctorName = (TextView) convertView.findViewById(R.id.doctor_name);
            holder.attendanceCount = (TextView) convertView.findViewById(R.id.attendance_count);
            holder.communicationCount = (TextView) convertView.findViewById(R.id.communication_count);
            holder.freePlayFlag = (TextView) convertView.findViewById(R.id.free_play_flag);

            convertView.setTag(holder);
        } else {
            holder = (GoodCourseViewHolder) convertView.getTag();
        }

        bindCourse(courseBean, holder);
        return convertView;
    }

    private void bindCourse(EncyclopediaGoodCourseBean courseBean, GoodCourseViewHolder holder) {
        ImageLoader.loadAdImage(holder.coverImg, courseBean.getCourseImg());
        holder.courseTitle.setText(courseBean.getCourseTitle());
        holder.doctorDepartment.setText(courseBean.getCourseDoctorDepartment());
        holder.doctorName.setText(courseBean.getCourseDoctorName());
        // String.valueOf turns the counts into text, so setText never gets a bare number, which
        // TextView would treat as a string resource id.
        holder.attendanceCount.setText(String.valueOf(courseBean.getAttendanceCount()));
        holder.communicationCount.setText(String.valueOf(courseBean.getCommunicationCount()));

        // Only isBuy == 1 shows the first label; zero or any other value shows the second.
        if (courseBean.getIsBuy() == 1) {
            holder.freePlayFlag.setText("立即学习");
        } else {
            holder.freePlayFlag.setText("免费试听");
        }
    }

    /**
     * Its fields are filled in inflateCourseView rather than in a constructor. Being non-static,
     * each holder also keeps a reference to the adapter.
     */
    class GoodCourseViewHolder {
        ImageView coverImg;//图片
        TextView courseTitle;//title
        TextView doctorDepartment;//医生所在科室
        TextView doctorName;//医生名字
        TextView attendanceCount;//报名人数
        TextView communicationCount;//留言人数
        TextView freePlayFlag;//付费标志
    }
}
