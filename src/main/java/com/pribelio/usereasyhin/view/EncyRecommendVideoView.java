/*
 * Shows a recommended video block in one of two styles chosen by the video type. Type 1 fills the
 * header with a single video's picture, title and duration. Any other type shows the series title
 * and the first episode in the header, then appends rows for later episodes below.
 * videoLayoutBaseCount records how many children the inflated layout starts with, so setData can
 * strip rows from an earlier call before adding new ones. Every click opens a link in the web
 * detail activity; nothing here is reported.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyRecommendVideo;
import com.pribelio.usereasyhin.entity.EncyRecommendVideoList;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

public class EncyRecommendVideoView extends LinearLayout{

    private View titleLayout;
    private ImageView videoImage;
    private TextView contentView;
    private TextView timeView;
    private TextView titleView;
    private LinearLayout videoLayout;
    /**
     * Child count of videoLayout right after inflation; rows added by setData always sit after
     * this index.
     */
    private int videoLayoutBaseCount;

    /**
     * Only the attribute-taking constructors exist, so this view is built with an AttributeSet,
     * normally from XML.
     */
    public EncyRecommendVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncyRecommendVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.view_ency_recomm_video, this);
        titleLayout = findViewById(R.id.title_layout);
        videoImage = (ImageView) findViewById(R.id.video_img);
        contentView = (TextView) findViewById(R.id.video_content);
        timeView = (TextView) findViewById(R.id.video_time);
        titleView = (TextView) findViewById(R.id.video_title);
        videoLayout = (LinearLayout) findViewById(R.id.video_layout);
        videoLayoutBaseCount = videoLayout.getChildCount();
    }

    public void setData(final EncyRecommendVideo video){
        // Removes the rows added by a previous setData. With base count 3 and 6 children present,
        // it removes 3 views starting at index 3; on a first bind it removes none.
        videoLayout.removeViews(videoLayoutBaseCount, videoLayout.getChildCount() - videoLayoutBaseCount);
        if (video.getType() == 1){
            //单视频样式
            ImageLoader.loadAdImage(videoImage, video.getPicUrl());
            contentView.setText(video.getTitle());
            timeView.setText(video.getTime());
            titleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailsWebActivity.start(getContext(), video.getLink(), video.getTitle(), "EncyRecommend");
                }
            });
        }else {
            //多视频样式
            final List<EncyRecommendVideoList> list = video.getList();
            int videoSize = list.size();
            contentView.setText("第一集: " + list.get(0).getTitle());
            timeView.setText(list.get(0).getTime());
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(video.getTitle());
            titleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailsWebActivity.start(getContext(), list.get(0).getLink(), list.get(0).getTitle(), "EncyRecommend");
                }
            });
            // Rows start at episode 2 (index 1), and at index 3 the row becomes a more-collections
            // link to the series link. For example, 6 episodes give rows for episodes 2 and 3 plus
            // the more row, 4 episodes give the same, and 3 episodes give only episodes 2 and 3.
            if (videoSize > 1){
                for (int i = 1; i < videoSize; i++) {
                    final EncyRecommendVideoList item = list.get(i);
                    View itemView = View.inflate(getContext(), R.layout.item_ency_recomm_video, null);
                    TextView nameView = (TextView) itemView.findViewById(R.id.video_name);
                    if (i == 3){
                        //最后一项显示为"查看更多合集"
                        UiUtils.setTextViewDrawable(getContext(), nameView, R.drawable.icon_arrow, 1);
                        nameView.setText("查看更多合集");
                        itemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArticleDetailsWebActivity.start(getContext(), video.getLink(), video.getTitle(), "EncyRecommend");
                            }
                        });
                        addItemView(itemView);
                        // Stops after the more-collections row, so at most three rows are added.
                        break;
                    }
                    // Labels use i + 1 because the header already shows episode 1.
                    nameView.setText("第" + (i + 1) + "集: " + list.get(i).getTitle());
                    addItemView(itemView);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleDetailsWebActivity.start(getContext(), item.getLink(), item.getTitle(), "EncyRecommend");
                        }
                    });
                }
            }
        }
    }

    //添加多视频样式item
    private void addItemView(View itemView){
        // Each row is full width and 40 dp high.
        videoLayout.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, EHUtils.dipToPx(40));
    }
}
