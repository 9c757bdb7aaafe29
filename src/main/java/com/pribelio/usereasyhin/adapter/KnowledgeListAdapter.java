/*
 * Binds each Knowledge item from the list held by ObjectListAdapter into a recycled row. The row's
 * child views are cached in a ViewHolder stored as the row's tag, so later binds skip the view
 * lookups.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.Knowledge;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * Rows of knowledge articles: title, author line, read count and cover picture. Taps are left to
 * the list's item click listener.
 */
public class KnowledgeListAdapter extends ObjectListAdapter<Knowledge> {

    public KnowledgeListAdapter(Context context, List<Knowledge> knowledges) {
        super(context, knowledges);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no row to recycle, so one is inflated and given
        // its holder. Otherwise the holder saved with setTag is reused, which works only for rows
        // this adapter created.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_knowledge_base_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Knowledge knowledge = getItem(position);
        holder.titleText.setText(knowledge.getKnowledge_title());
        holder.authorText.setText(knowledge.getKnowledge_creater_desc());
        holder.readText.setText("阅读 " + knowledge.getKnowledge_read_number());
        // Visibility is set on both branches because a recycled row may still be GONE from an item
        // without a cover. An empty or null URL hides the image.
        if (TextUtils.isEmpty(knowledge.getKnowledge_summary_pic_url())) {
            holder.coverImage.setVisibility(View.GONE);
        } else {
            holder.coverImage.setVisibility(View.VISIBLE);
            ImageLoader.loadAdImage(holder.coverImage, knowledge.getKnowledge_summary_pic_url());
        }
        return convertView;
    }

    static class ViewHolder {
        final TextView titleText;
        final TextView authorText;
        final TextView readText;
        final ImageView coverImage;

        /**
         * Looks up the four child views once per inflated row. The read count goes to the view
         * with id tv_knowledge_doctor_department.
         */
        ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.tv_knowledge_content);
            authorText = (TextView) view.findViewById(R.id.tv_knowledge_doctor_name);
            readText = (TextView) view.findViewById(R.id.tv_knowledge_doctor_department);
            coverImage = (ImageView) view.findViewById(R.id.iv_knowledge_img);
        }
    }
}
