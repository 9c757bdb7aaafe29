/*
 * Displays a special-topic card with a picture, title and content text, and makes the whole card a
 * link. bindSpecial fills the three child views looked up in initViews and installs a click
 * listener. The listener reports style_type=1 with the card's index, then opens the topic link in
 * the web detail activity.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyRecommendSpecial;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PregnancyProgress;

public class EncyRecommendSpecialView extends FrameLayout{

    private ImageView specialImage;
    private TextView titleView;
    private TextView contentView;

    public EncyRecommendSpecialView(Context context) {
        this(context, null);
    }

    public EncyRecommendSpecialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncyRecommendSpecialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.view_ency_recomm_special, this);
        specialImage = (ImageView) findViewById(R.id.img_special);
        titleView = (TextView) findViewById(R.id.title_special);
        contentView = (TextView) findViewById(R.id.content_special);
    }

    /**
     * index is the card's list position and appears only in the click report; each call replaces
     * the previous click listener.
     */
    public void bindSpecial(final EncyRecommendSpecial special, final int index){
        // Passes ic_ad_default for both drawable arguments, so the same default image backs the
        // picture whichever fallback the loader uses.
        ImageLoader.loadImageSized(specialImage, special.getPicUrl(), R.drawable.ic_ad_default, R.drawable.ic_ad_default);
        titleView.setText(special.getTitle());
        contentView.setText(special.getContent());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks flagged by UiUtils.isFastClick are ignored, so neither the report nor the
                // navigation happens for them.
                if (!UiUtils.isFastClick()) {
                    ReportManager.getClickReporter().recordClickDetail("EncyRecommendList.recommendItem",
                            "period_id=" + PregnancyProgress.getWeek() + ",index=" + index + ",style_type=1");
                    ArticleDetailsWebActivity.start(getContext(), special.getLink(), special.getTitle(), "EncyRecommend");
                }
            }
        });
    }
}
