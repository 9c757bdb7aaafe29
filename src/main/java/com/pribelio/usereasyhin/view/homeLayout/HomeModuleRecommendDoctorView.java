/*
 * Builds the recommended-doctor home card in code: a white vertical column holding a title row
 * with a "more" link and a container of doctor rows. The constructor builds the fixed part once.
 * bindDoctors rebuilds the rows on every call, filling each from one bean. A tap on "more" goes to
 * the listener set from outside. A tap on a row opens the doctor profile for that row's id.
 */
package com.pribelio.usereasyhin.view.homeLayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.entity.HomeDataBean;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * "Recommended doctors" home module: a title row with a "more" link, then one row per doctor
 * (name, titles, specialty, score, hospital, photo); a row opens that doctor's profile.
 */
public class HomeModuleRecommendDoctorView extends LinearLayout {

    public interface RecommendDoctorListener {
        void onMoreClick();
    }

    /**
     * May stay null; taps on "more" are then ignored.
     */
    private RecommendDoctorListener listener;
    /**
     * Holds only the doctor rows, so bindDoctors can clear and refill it without touching the
     * title row.
     */
    private final LinearLayout doctorListLayout;

    public HomeModuleRecommendDoctorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // Converts 12dp to pixels for the current density, e.g. 24px at density 2.0. It is used on
        // all four sides of the title row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(padding, padding, padding, padding);
        TextView titleText = new TextView(context);
        titleText.setText("推荐医生");
        titleText.setTextColor(0xFF333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 gives the title all the space left after "more", which pushes
        // the link to the right edge.
        titleRow.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView moreText = new TextView(context);
        moreText.setText("更多");
        moreText.setTextColor(0xFF878787);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still gets the
                // tap.
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
        titleRow.addView(moreText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        doctorListLayout = new LinearLayout(context);
        doctorListLayout.setOrientation(VERTICAL);
        addView(doctorListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHomeModuleRecommendDoctorCallBackListener(RecommendDoctorListener listener) {
        this.listener = listener;
    }

    public void bindDoctors(List<HomeDataBean.HomeTypeBean.HomeBean> doctors) {
        // Clearing first makes a repeated bind replace the rows instead of adding to them. A null
        // list leaves only the title row.
        doctorListLayout.removeAllViews();
        if (doctors == null) {
            return;
        }
        for (final HomeDataBean.HomeTypeBean.HomeBean doctor : doctors) {
            // Each row is inflated fresh on every bind; rows are not reused between binds.
            View row = View.inflate(getContext(), R.layout.item_period_recommend_doctor, null);
            ((TextView) row.findViewById(R.id.text_name)).setText(doctor.getDoctorName());
            // Empty fields hide their view through bindOptional, so the row collapses around them.
            // Only the specialty gets a prefix.
            bindOptional((TextView) row.findViewById(R.id.text_platform_title), doctor.getDoctorPlatformTitle(), "");
            bindOptional((TextView) row.findViewById(R.id.text_title), doctor.getDoctorTitle(), "");
            bindOptional((TextView) row.findViewById(R.id.text_desc), doctor.getDoctorSpecialty(), "擅长：");
            bindOptional((TextView) row.findViewById(R.id.text_graded), doctor.getDoctorScore(), "");
            bindOptional((TextView) row.findViewById(R.id.text_address), doctor.getDoctorAddr(), "");
            ImageLoader.loadDoctorImage((ImageView) row.findViewById(R.id.img_avatar), doctor.getDoctorHeading());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fast-click guard drops repeated taps. The id must be non-empty and all
                    // digits before parseInt. For example, "123" opens profile 123, while "" or
                    // "12a" does nothing.
                    if (!UiUtils.isFastClick() && !TextUtils.isEmpty(doctor.getDoctorId()) && TextUtils.isDigitsOnly(doctor.getDoctorId())) {
                        DoctorProfileActivity.start(getContext(), Integer.parseInt(doctor.getDoctorId()));
                    }
                }
            });
            doctorListLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A null or empty value sets the view to GONE. Otherwise the text is the prefix plus the
     * value, and VISIBLE is set explicitly so the result does not depend on the view's state in
     * the layout.
     */
    private void bindOptional(TextView view, String value, String prefix) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(prefix + value);
            view.setVisibility(View.VISIBLE);
        }
    }
}
