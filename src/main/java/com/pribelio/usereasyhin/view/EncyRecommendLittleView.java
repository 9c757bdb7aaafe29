/*
 * Renders one recommended article as the compact card variant. The block is chosen by type: type 1
 * gets the author avatar block, and other types get a labelled block with a type badge. Type 2 has
 * its content overridden with recipe details. The cover is loaded once, from the recipe cover for
 * type 2 or from the picture URL otherwise. The block is inflated from view_ency_* layouts into a
 * frame container. Clicks are reported with article_pattern=2 and then open the article link in
 * the web detail activity. Constructors chain to the three-argument one, which looks up the child
 * views.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class EncyRecommendLittleView extends RelativeLayout {

    private ImageView coverImage;
    private FrameLayout contentLayout;

    public EncyRecommendLittleView(Context context) {
        this(context, null);
    }

    public EncyRecommendLittleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncyRecommendLittleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_ency_recomm_little, this);
        coverImage = (ImageView) findViewById(R.id.img_cover);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
    }

    /**
     * Unlike the large card, the cover is loaded only once, after the type check decides between
     * the recipe cover and the picture URL.
     */
    public void bindArticle(final EncyRecommendArticle article, final int index) {
        TextView titleView;
        TextView contentView;
        View itemView;
        if (article.getType() == 1) {
            //带作者头像的文章
            itemView = View.inflate(getContext(), R.layout.view_ency_article_title_content, null);
            titleView = (TextView) itemView.findViewById(R.id.text_article_title);
            contentView = (TextView) itemView.findViewById(R.id.text_article_author);
            ImageView authorImageView = (ImageView) itemView.findViewById(R.id.img_author_avatar);
            ImageLoader.loadDoctorImage((CircleImageView) authorImageView, article.getAvatar());
            contentView.setText(article.getCreatorDesc());
        } else {
            itemView = View.inflate(getContext(), R.layout.view_ency_title_content, null);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            contentView = (TextView) itemView.findViewById(R.id.text_content);
            ImageView typeImage = (ImageView) itemView.findViewById(R.id.img_type);
            // Content is prefixed with fixed spaces, and empty content shows the placeholder
            // instead.
            contentView.setText("           " + (EHUtils.isNotEmpty(article.getContent()) ? article.getContent() : "暂无"));
            int drawableSrc = 0;
            // Badge mapping: 2 recipes, 4 healthcare and 5 disease; any other non-author type
            // leaves drawableSrc at 0, so no label drawable is chosen.
            switch (article.getType()) {
                case 2:
                    drawableSrc = R.mipmap.label_recipes;
                    break;
                case 4:
                    drawableSrc = R.mipmap.label_healthcare;
                    break;
                case 5:
                    drawableSrc = R.mipmap.label_disease;
                    break;
            }
            typeImage.setImageResource(drawableSrc);
        }
        titleView.setText(article.getTitle());
        // Recipe articles replace the content with time in minutes, difficulty and, on a new line,
        // materials, each with a placeholder when empty.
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
        // Appends the block without removing earlier ones, so each bind adds another child to the
        // frame.
        contentLayout.addView(itemView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UiUtils.isFastClick()) {
                    // article_pattern=2 separates this compact card's clicks from the large card's
                    // under the same event name.
                    ReportManager.getClickReporter().recordClickDetail("EncyRecommendList.recommendItem", "period_id="
                            + PregnancyProgress.getWeek() + ",index=" + index + ",style_type=2,article_pattern=2"
                            + ",article_type=" + article.getType());
                    ArticleDetailsWebActivity.start(getContext(), article.getLink(), article.getTitle(), "EncyRecommend");
                }
            }
        });
    }
}
