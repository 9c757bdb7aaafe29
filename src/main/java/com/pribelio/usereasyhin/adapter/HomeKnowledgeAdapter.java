/*
 * Lists the home page's knowledge articles, each row showing a title, the author's description,
 * the author's round avatar and a summary picture. Rows reuse a KnowledgeHolder stored as the
 * view's tag. Tapping a row opens the article's web page and records a click event labelled with
 * the article title.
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
import com.pribelio.usereasyhin.entity.HomeDataBean;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.ValidationUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeKnowledgeAdapter extends ObjectListAdapter<HomeDataBean.HomeTypeBean.HomeBean> {

    /**
     * Kept as a field of this adapter because the click listener casts it to Activity, so the
     * adapter must be built with an Activity.
     */
    private Context context;
    public HomeKnowledgeAdapter(@NonNull Context context,List<HomeDataBean.HomeTypeBean.HomeBean> infos) {
        super(context,infos);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads items directly instead of calling getItem. The bean is final so that the listener
        // below can capture it.
        final HomeDataBean.HomeTypeBean.HomeBean bean = items.get(position);
        KnowledgeHolder knowledgeHolder;
        if(convertView == null){
            // Inflated without a parent, so the list supplies the row's layout params.
            convertView = View.inflate(context, R.layout.item_knowledge_base_list,null);
            knowledgeHolder = new KnowledgeHolder(convertView);
            convertView.setTag(knowledgeHolder); // 打上标签
        }else{
            knowledgeHolder = (KnowledgeHolder) convertView.getTag();
        }
        knowledgeHolder.titleText.setText( bean.getKnowledgeTitle());                   // 标题
        knowledgeHolder.doctorNameText.setText( bean.getKnowledgeCreaterDesc());    // 医生职称
        ImageLoader.loadAdImage(knowledgeHolder.doctorAvatar,bean.getKnowledgeCreaterHeading()); // 图片加载
        ImageLoader.loadAdImage(knowledgeHolder.summaryImage,bean.getKnowledgeSummaryPicUrl()); // 小图加载
        // Each bind sets a new listener, replacing the old one, so a recycled row opens the
        // article it now shows rather than its earlier one.
        knowledgeHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidationUtils.openWebPage((Activity)context,bean.getKnowledgeUrl());
                // The tracked label joins a fixed prefix with the current title, so each article
                // is counted under its own name.
                EventTracker.getInstance().trackProductClickFlag("HomeKnowledgeBaseListAdapter","首页今日知识--title:"+bean.getKnowledgeTitle(),true);
            }
        });
        return convertView;
    }

    private class KnowledgeHolder {
        TextView titleText;
        TextView doctorNameText;
        TextView departmentText;
        CircleImageView doctorAvatar;
        ImageView summaryImage;
        LinearLayout rootLayout;         // 根布局  需要配置点击事件
        public KnowledgeHolder(View view){
            titleText = (TextView) view.findViewById(R.id.tv_knowledge_content);
            doctorNameText = (TextView) view.findViewById(R.id.tv_knowledge_doctor_name);
            departmentText = (TextView) view.findViewById(R.id.tv_knowledge_doctor_department);
            // The avatar is a CircleImageView, loaded through the same ad-image call as the
            // summary picture.
            doctorAvatar = (CircleImageView) view.findViewById(R.id.iv_knowledge_doctor_img);
            summaryImage = (ImageView) view.findViewById(R.id.iv_knowledge_img);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_root_knowledge);
        }
    }
}
