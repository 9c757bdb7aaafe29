/*
 * Adapts today's recommended articles to list rows using the knowledge-base list layout, reusing
 * recycled views through a holder stored in the tag. Each bind sets the title, the creator
 * description, the creator avatar and the cover image. Tapping the row opens the article's
 * knowledge URL as a web page.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.TodayArticle;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 今日推荐的adapter
 */
public class TodayArticleAdapter extends ObjectListAdapter<TodayArticle> {

    /**
     * Cast to Activity when a row is tapped, so the adapter must be created with an Activity
     * context.
     */
    private Context articleContext;

    public TodayArticleAdapter(@NonNull Context context, List<TodayArticle> items) {
        super(context, items);
        this.articleContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TodayArticle article = items.get(position);
        ArticleViewHolder viewHolder;
        // The holder looks views up only on first inflation; recycled rows reuse it from the tag.
        if(convertView == null) {
            convertView = View.inflate(articleContext, R.layout.item_knowledge_base_list, null);
            viewHolder = new ArticleViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ArticleViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(article.getKnowledgeTitle());//标题
        // The creator description goes into the view whose id is tv_knowledge_doctor_name.
        viewHolder.summaryView.setText(article.getKnowledgeCreaterDesc());
        ImageLoader.loadAdImage(viewHolder.doctorAvatar, article.getKnowledgeCreaterHeading());

        ImageLoader.loadAdImage(viewHolder.coverImage, article.getKnowledgeSummaryPicUrl());//放入封面图

        // Re-set on every bind so a recycled row opens the article it currently shows.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidationUtils.openWebPage((Activity) articleContext, article.getKnowledgeUrl());
            }
        });
        return convertView;
    }

    /**
     * Maps the shared knowledge list layout's ids onto article fields; the root layout is the tap
     * target.
     */
    private class ArticleViewHolder {
        TextView titleView;
        TextView summaryView;
        TextView doctorDepartmentView;
        CircleImageView doctorAvatar;
        ImageView coverImage;
        LinearLayout rootLayout;

        public ArticleViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_knowledge_content);
            summaryView = (TextView) convertView.findViewById(R.id.tv_knowledge_doctor_name);
            doctorDepartmentView = (TextView) convertView.findViewById(R.id.tv_knowledge_doctor_department);
            doctorAvatar = (CircleImageView) convertView.findViewById(R.id.iv_knowledge_doctor_img);
            coverImage = (ImageView) convertView.findViewById(R.id.iv_knowledge_img);
            rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root_knowledge);
        }
    }
}
