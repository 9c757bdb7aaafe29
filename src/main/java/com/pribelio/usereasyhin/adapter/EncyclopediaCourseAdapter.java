/*
 * Shows a mixed list of courses in three layouts chosen by course type: live courses (1), courses
 * sold by lesson (3), and courses with completion progress for any other type. getView picks the
 * layout, getCourseView inflates it or reuses a recycled view, and fillCourse fills the shared
 * fields and then the ones that belong to the type. Recycling stays correct because
 * getItemViewType reports the course type, so the list only hands back a convertView inflated with
 * the same layout.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EncyclopediaCourseBean;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.LiveCountdownUtils;

import java.util.List;

public class EncyclopediaCourseAdapter extends ObjectListAdapter<EncyclopediaCourseBean> {
  private Context context;
  private Resources mRes;

  public EncyclopediaCourseAdapter(Context context, List<EncyclopediaCourseBean> courseInfos) {
    super(context, courseInfos);
    this.context = context;
    this.mRes = context.getResources();
  }

  @Override
  public int getViewTypeCount() {
    // The list accepts view types 0 to 3 only, so every course type returned by getItemViewType
    // must fall in that range.
    return 4;
  }

  @Override
  public int getItemViewType(int position) {
    // Returning the course type keeps recycled views matched to the layout that getView picks for
    // that type.
    return getItem(position).getCourseType();
  }


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    EncyclopediaCourseBean EncyclopediaCourseBean = getItem(position);
    int courseType = EncyclopediaCourseBean.getCourseType();
    // Types 0 and 2 both fall through to the progress layout below, yet they keep separate
    // recycling pools.
    if (courseType == 1) {
      return getCourseView(R.layout.item_encyclodia_course_live_course
          , convertView, EncyclopediaCourseBean);
    }
    if (courseType == 3) {
      return getCourseView(R.layout.item_encyclodia_course_fly
          , convertView, EncyclopediaCourseBean);
    }
    return getCourseView(R.layout.item_encyclodia_course_good_course
        , convertView, EncyclopediaCourseBean);
  }


  private View getCourseView(int layoutId
      , View convertView, EncyclopediaCourseBean courseBean) {
    CourseHolder courseHolder;
    if (convertView == null) {
      courseHolder = new CourseHolder();
      // Inflated without a parent, so the list supplies the layout params itself.
      convertView = View.inflate(context, layoutId, null);
      // All ten views are looked up whatever the layout is; fillCourse only touches the ones the
      // current type uses.
      courseHolder.coverImg = (ImageView) convertView.findViewById(R.id.cover_img);
      courseHolder.titleText = (TextView) convertView.findViewById(R.id.title);
      courseHolder.attendanceCountText = (TextView) convertView.findViewById(R.id.attendance_count);
      courseHolder.communicationCountText = (TextView) convertView.findViewById(R.id.communication_count);
      courseHolder.stateText = (TextView) convertView.findViewById(R.id.state);
      courseHolder.dateText = (TextView) convertView.findViewById(R.id.date);
      courseHolder.percentText = (TextView) convertView.findViewById(R.id.percent);
      courseHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
      courseHolder.buyCourseText = (TextView) convertView.findViewById(R.id.tv_buy_course);
      courseHolder.totalCourseText= (TextView) convertView.findViewById(R.id.tv_total_course);
      convertView.setTag(courseHolder);
    } else {
      courseHolder = (CourseHolder) convertView.getTag();
    }
    fillCourse(courseBean, courseHolder);
    return convertView;
  }

  private void fillCourse(EncyclopediaCourseBean courseBean, CourseHolder courseHolder) {
    ImageLoader.loadAdImage(courseHolder.coverImg, courseBean.getCourseImg());
    courseHolder.titleText.setText(courseBean.getCourseTitle());
    courseHolder.attendanceCountText.setText(String.valueOf(courseBean.getAttendanceCount()));
    courseHolder.communicationCountText.setText(String.valueOf(courseBean.getCommunicationCount()));

    int courseType = courseBean.getCourseType();
    if (courseType == 1) { //直播
      String beginTime = courseBean.getBeginTime();
      if (!TextUtils.isEmpty(beginTime)) {
        // beginTime is a numeric string parsed as a long and formatted as month, day and 24-hour
        // time; an empty value clears the date.
        courseHolder.dateText.setText(Tools.getMsgTime(Long.valueOf(beginTime), "M月d日 HH:mm"));
      } else {
        courseHolder.dateText.setText("");
      }
      // Play status 1 shows the replay label in red with a dark gray date.
      if ((courseBean.getPlayStatus() == 1)) {
        courseHolder.stateText.setText("看回放");
        courseHolder.stateText.setTextColor(mRes.getColor(R.color.eh_red));
        courseHolder.dateText.setTextColor(mRes.getColor(R.color.eh_dark_gray));
      } else {
        String remainingTime = courseBean.getRemainingTime();
        // With no remaining time, the state and date text keep whatever was set before. Otherwise
        // the countdown utility writes both of them.
        if (!TextUtils.isEmpty(remainingTime)) {
          long remaining = Long.valueOf(remainingTime);
          LiveCountdownUtils.setCountdownText(context, remaining, courseHolder.stateText, courseHolder.dateText);
        }
      }
    } else if (courseType == 3) {
      // Example: a plane count of 2 and an all count of 10 show 已购买2节 and (全部10节).
      courseHolder.buyCourseText.setText("已购买"+courseBean.getPlaneCount()+"节");
      courseHolder.totalCourseText.setText("(全部"+courseBean.getPlaneAllCount()+"节)");
    } else {
      courseHolder.percentText.setText("完成"+courseBean.getCoursePercent()+"%");
      // Example: a percent of 40 shows 完成40% and sets the bar to 40.
      courseHolder.progressBar.setProgress(courseBean.getCoursePercent());
    }
  }

  class CourseHolder {
    ImageView coverImg;
    TextView titleText;
    //听课人数
    TextView attendanceCountText;
    //交流人数
    TextView communicationCountText;

    /*直播课程*/
    TextView stateText;
    TextView dateText;

    /*已上完课程*/
    TextView percentText;
    ProgressBar progressBar;

    /************************名医飞课************************/
    //已购买节数
    TextView buyCourseText;

    //全部课程节数
    TextView totalCourseText;

  }

}
