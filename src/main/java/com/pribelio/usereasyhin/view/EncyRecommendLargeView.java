/*
 * Renders one recommended article as a card, with a cover image on top and a title/content block
 * inflated into a frame container. bindArticle picks the block by article type: type 1 gets the
 * author layout with avatar and creator description, and other types get the labelled layout with
 * a type badge and indented content. Type 2 then has its content replaced by recipe details and
 * its cover taken from the recipe cover. The whole card becomes clickable; a click reports the
 * list index and type, then opens the article link in the web detail activity. All constructors
 * chain to the three-argument one, so the child lookups are done before bindArticle can run.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyRecommendArticle;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PregnancyProgress;

import de.hdodenhof.circleimageview.CircleImageView;

public class EncyRecommendLargeView extends LinearLayout {

    private ImageView coverImage;
    /**
     * Receives the inflated title/content block; bindArticle adds a new child here on every call
     * and never removes one.
     */
    private FrameLayout contentLayout;

    public EncyRecommendLargeView(Context context) {
        this(context, null);
    }

    public EncyRecommendLargeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncyRecommendLargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as parent attaches the layout, so the findViewById calls below
        // search its children.
        inflate(getContext(), R.layout.view_ency_recomm_large, this);
        coverImage = (ImageView) findViewById(R.id.img_cover);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
    }

    /**
     * index is the card's position in the recommendation list and is used only in the click
     * report.
     */
    public void bindArticle(final EncyRecommendArticle article, final int index) {
        // Starts a cover load from the picture URL; the type check further down loads the cover
        // again, using the recipe cover for type 2.
        ImageLoader.loadAdImage(coverImage, article.getPicUrl());
        TextView titleView;
        TextView contentView;
        View itemView;
        if (article.getType() == 1) {
            //带作者头像的文章
            itemView = View.inflate(getContext(), R.layout.include_ency_article_title_content, null);
            titleView = (TextView) itemView.findViewById(R.id.text_article_title);
            contentView = (TextView) itemView.findViewById(R.id.text_article_author);
            ImageView authorImageView = (ImageView) itemView.findViewById(R.id.img_author_avatar);
            ImageLoader.loadDoctorImage((CircleImageView) authorImageView, article.getAvatar());
            contentView.setText(article.getCreatorDesc());
        } else {
            itemView = View.inflate(getContext(), R.layout.include_ency_title_content, null);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            contentView = (TextView) itemView.findViewById(R.id.text_content);
            ImageView typeImage = (ImageView) itemView.findViewById(R.id.img_type);
            // Empty content falls back to the placeholder text, always after the same run of
            // leading spaces.
            contentView.setText("           " + (EHUtils.isNotEmpty(article.getContent()) ? article.getContent() : "暂无"));
            // Stays 0 for types with no badge case (for example 3 or 6), so setImageResource
            // receives 0 and no label drawable is chosen.
            int drawableSrc = 0;
            switch (article.getType()) {
                case 2:
                    //2食谱
                    drawableSrc = R.mipmap.label_recipes;
                    break;
                case 4:
                    //4卫生
                    drawableSrc = R.mipmap.label_healthcare;
                    break;
                case 5:
                    //5疾病
                    drawableSrc = R.mipmap.label_disease;
                    break;
            }
            typeImage.setImageResource(drawableSrc);
        }
        titleView.setText(article.getTitle());
        // Overwrites the content set above: cook time gets a minutes suffix, then difficulty, and
        // then materials on a second line, each falling back to the placeholder. For example, time
        // "30" with empty difficulty shows 30 minutes and a placeholder difficulty.
        if (article.getType() == 2) {
            contentView.setText("          制作时间: "
                    + (EHUtils.isNotEmpty(article.getRecipeTime()) ? article.getRecipeTime() + "分钟" : "暂无")
                    + "  |  烹饪难度: "
                    + (EHUtils.isNotEmpty(article.getRecipeDifficulty()) ? article.getRecipeDifficulty() : "暂无")
                    + "\n材料: "
                    + (EHUtils.isNotEmpty(article.getRecipeMaterial()) ? article.getRecipeMaterial() : "暂无")
            );
            ImageLoader.loadAdImage(coverImage, article.getRecipeCover());
        } else {
            ImageLoader.loadAdImage(coverImage, article.getPicUrl());
        }
        contentLayout.addView(itemView);
        // Replaces any earlier click listener; article and index are captured from this call.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks flagged by UiUtils.isFastClick are dropped entirely, skipping both the
                // report and the navigation.
                if (!UiUtils.isFastClick()) {
                    // style_type=2 with article_pattern=1 marks this large card under the shared
                    // event name. The compact card sends pattern 2 and the special card sends
                    // style_type=1.
                    ReportManager.getClickReporter().recordClickDetail("EncyRecommendList.recommendItem", "period_id="
                            + PregnancyProgress.getWeek() + ",index=" + index + ",style_type=2,article_pattern=1"
                            + ",article_type=" + article.getType());
                    ArticleDetailsWebActivity.start(getContext(), article.getLink(), article.getTitle(), "EncyRecommend");
                }
            }
        });
    }
}
