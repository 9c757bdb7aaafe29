/*
 * Fills a star-doctor card from a Doctor and opens that doctor's profile when the card is clicked.
 * The constructors inflate the card layout into this LinearLayout and cache its child views.
 * setData stores the doctor, writes its fields into those views, and hides the title rows when
 * they have no text. The click listener reads the stored doctor, so clicks do nothing until
 * setData has received a non-null doctor. Besides starting DoctorProfileActivity, a click records
 * the path and sends two tracking events.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.entity.Doctor;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PathTracker;

public class StarDoctorLayout extends LinearLayout {

    private ImageView avatarView;
    private TextView scoreView,nameView,platformView,titleView,addressView,recommendView,
            scoreUnitView;

    private Doctor doctor;

    public StarDoctorLayout(Context context) {
        this(context, null);
    }

    public StarDoctorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarDoctorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.fragment_star_doctor, this);
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        scoreView = (TextView) findViewById(R.id.score_value_text);
        nameView = (TextView) findViewById(R.id.text_name);
        platformView = (TextView) findViewById(R.id.text_platform_title);
        titleView = (TextView) findViewById(R.id.text_title);
        addressView = (TextView) findViewById(R.id.text_address);
        recommendView = (TextView) findViewById(R.id.text_recommend);
        scoreUnitView = (TextView) findViewById(R.id.score_unit);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped before anything is started or tracked.
                if (UiUtils.isFastClick() )
                    return ;
                if (doctor != null) {
                    DoctorProfileActivity.start(StarDoctorLayout.this.getContext(), doctor.getUin());
                    PathTracker.setSecondPath(11);
                    EventTracker.getInstance().trackProductClickByName("StarDoctorLayout", "名星医生");
                    // The product label joins the class name with the doctor's uin and name, and
                    // the view id is passed along with it.
                    EventTracker.getInstance().trackProductClick("StarDoctorLayout" + doctor.getUin() + "_" + doctor.getName(), v.getId());
                }
            }
        });
    }

    public void setData(Doctor data){
        // A null argument is ignored, which leaves the previous doctor and the current texts in
        // place.
        if(data!=null) {
            doctor = data;
            nameView.setText(doctor.getName());
            String doctorTitle = doctor.getTitle();
            // A title made only of spaces counts as empty, so "  " hides the row instead of
            // showing blank text.
            if (!TextUtils.isEmpty(doctorTitle) && doctorTitle.trim().length() > 0) {
                titleView.setText(doctorTitle);
                titleView.setVisibility(View.VISIBLE);
            } else
                titleView.setVisibility(View.GONE);
            String pTitle = doctor.getPlatformTitle();
            if (!TextUtils.isEmpty(pTitle) && pTitle.trim().length() > 0) {
                platformView.setText(pTitle);
                platformView.setVisibility(View.VISIBLE);
            } else
                platformView.setVisibility(View.GONE);
            addressView.setText(doctor.getAddress());
            // With no avatar the image view is left unchanged, so a reused card keeps its earlier
            // picture.
            if (!TextUtils.isEmpty(doctor.getAvatar()))
                ImageLoader.loadDoctorImage(avatarView,doctor.getAvatar());
            String score = doctor.getScore();
            if (!TextUtils.isEmpty(score)) {
                // The score's last character is shown as the unit and the rest as the value. For
                // example, "98%" gives "98" and "%", while a one-character score gives an empty
                // value with that character as the unit.
                scoreView.setText(score.substring(0, score.length() - 1));
                scoreUnitView.setText(score.substring(score.length() - 1, score.length()));
                scoreView.setVisibility(View.VISIBLE);
                scoreUnitView.setVisibility(View.VISIBLE);
            }else {
                scoreView.setVisibility(View.GONE);
                scoreUnitView.setVisibility(View.GONE);
            }
            // The recommend cause is shown after a fixed label prefix.
            recommendView.setText("推荐理由："+doctor.getRecommendCause());
        }
    }

}
