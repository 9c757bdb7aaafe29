/*
 * Shows a horizontal row of recommended reads, each item half the screen wide, separated by thin
 * gray vertical dividers. setData walks the list and adds a divider before each item, plus one
 * trailing divider when the list has exactly one entry. addItem builds each entry with the author
 * layout for type 1, or the labelled layout, whose badge and text depend on types 3, 4 and 5. Each
 * item opens its link in the web detail activity and reports the click. itemParams is built once
 * and shared by every item, and setData appends to readLayout without clearing it.
 */
package com.pribelio.usereasyhin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyRecommendRead;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PregnancyProgress;

import java.util.List;

public class EncyRecommendReadView extends RelativeLayout {

    private LinearLayout readLayout;
    private LinearLayout.LayoutParams itemParams;

    public EncyRecommendReadView(Context context) {
        this(context, null);
    }

    public EncyRecommendReadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncyRecommendReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_ency_recomm_read, this);
        readLayout = (LinearLayout) findViewById(R.id.read_layout);
        // Width is half of EHApp.screenWidth as read at construction; for example, a 1080 px
        // screen gives 540 px items, so two items span the screen width.
        itemParams = new LinearLayout.LayoutParams(EHApp.screenWidth / 2, LayoutParams.MATCH_PARENT);
    }

    /**
     * data must not be null. Two items produce divider, item, divider, item; one item produces
     * divider, item, divider; an empty list adds nothing.
     */
    public void setData(List<EncyRecommendRead> data) {
        int listSize = data.size();
        for (int i = 0; i < listSize; i++) {
            if (listSize > 0) {
                addDivider();
            }
            addItem(data.get(i));
        }
        if (listSize == 1) {
            addDivider();
        }
    }

    /**
     * 添加一个分割线
     */
    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.eh_gray);
        // The divider is 0.5 dp wide and 60 dp tall, converted to pixels by DensityUtil.
        readLayout.addView(divider, DensityUtil.dip2px(0.5f), DensityUtil.dip2px(60));
        UiUtils.setMargin(divider, 20, 1);
    }

    private void addItem(final EncyRecommendRead item) {
        View itemView;
        // Type 1 uses the author layout, showing the title, the creator description and the
        // avatar.
        if (item.getType() == 1) {
            itemView = View.inflate(getContext(), R.layout.include_ency_article_title_content, null);
            TextView titleText = (TextView) itemView.findViewById(R.id.text_article_title);
            ImageView avatar = (ImageView) itemView.findViewById(R.id.img_author_avatar);
            TextView authorText = (TextView) itemView.findViewById(R.id.text_article_author);
            // Adds 4 dp of extra spacing between title lines while keeping the 1.0 line-height
            // multiplier.
            titleText.setLineSpacing(EHUtils.dipToPx(4), 1.0f);
            UiUtils.setMargin(titleText, 20, 1);
            UiUtils.setMargin(authorText, 8, 1);
            titleText.setText(item.getTitle());
            authorText.setText(item.getCreatorDesc());
            ImageLoader.loadDoctorImage(avatar, item.getAvatar());
        } else {
            itemView = View.inflate(getContext(), R.layout.include_ency_title_content, null);
            TextView titleText = (TextView) itemView.findViewById(R.id.text_title);
            TextView contentText = (TextView) itemView.findViewById(R.id.text_content);
            ImageView typeImage = (ImageView) itemView.findViewById(R.id.img_type);
            titleText.setLineSpacing(EHUtils.dipToPx(4), 1.0f);
            UiUtils.setMargin(titleText, 20, 1);
            // Content is held to a single line and cut with a trailing ellipsis.
            contentText.setMaxLines(1);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            // In this view type 5 is a recipe: the title comes from the recipe name, and the
            // second line shows cook difficulty or the placeholder.
            if (item.getType() == 5) {
                titleText.setText(item.getRecipeName());
                contentText.setText(EHUtils.isNotEmpty(item.getCookDifficult())
                        ? "           烹饪难度: " + item.getCookDifficult() : "           烹饪难度: 暂无");
            } else {
                titleText.setText(item.getTitle());
                contentText.setText("           " + (EHUtils.isNotEmpty(item.getContent()) ? item.getContent() : "暂无"));
            }
            int drawableSrc = 0;
            // This view numbers badges differently from the article cards: 3 healthcare, 4
            // disease, 5 recipes. Any other non-author type passes 0 to setImageResource.
            switch (item.getType()) {
                case 3:
                    drawableSrc = R.mipmap.label_healthcare;
                    break;
                case 4:
                    drawableSrc = R.mipmap.label_disease;
                    break;
                case 5:
                    //5食谱
                    drawableSrc = R.mipmap.label_recipes;
                    break;
            }
            typeImage.setImageResource(drawableSrc);
        }
        itemView.setBackgroundResource(R.drawable.selector_menu_item);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UiUtils.isFastClick()) {
                    // Opens the link with getTitle, then reports the click with location fixed at
                    // 0 for every item.
                    ArticleDetailsWebActivity.start(getContext(), item.getLink(), item.getTitle(), "");
                    ReportManager.getClickReporter().recordClickDetail("EncyRecommendRead.recommendClick",
                            "period_id=" + PregnancyProgress.getWeek() + ",location=0");
                }
            }
        });

        // Every item is added with the same itemParams instance.
        readLayout.addView(itemView, itemParams);
    }
}
