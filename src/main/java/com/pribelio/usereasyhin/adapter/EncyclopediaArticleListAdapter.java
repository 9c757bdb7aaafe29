/*
 * Binds one knowledge article per row: cover image, author avatar with a default placeholder,
 * author description, relative publish time, title and read count. Rows are recycled through a
 * holder kept in the view tag, so child lookups happen once per inflated view.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EncyclopediaArticleListEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.TimeAgoUtils;

import java.util.List;

public class EncyclopediaArticleListAdapter extends ObjectListAdapter<EncyclopediaArticleListEntity.KnowledgesListBean> {
    public EncyclopediaArticleListAdapter(@NonNull Context context, List<EncyclopediaArticleListEntity.KnowledgesListBean> tList) {
        super(context, tList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArticleItemViewHolder holder = null;

        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the item layout's root are
            // dropped and the ListView supplies its own default params.
            convertView = View.inflate(context, R.layout.item_encyclopedia_article_list, null);
            holder = new ArticleItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ArticleItemViewHolder) convertView.getTag();
        }

        EncyclopediaArticleListEntity.KnowledgesListBean listEntity = getItem(position);
        //医百科知识列表item
        ImageLoader.loadAdImage(holder.image, listEntity.getKnowledgeSummaryPicUrl());
        ImageLoader.loadImage(holder.creatorHead, listEntity.getKnowledgeCreaterHeadimg(), R.mipmap.icon_author_default);
        holder.creatorDesc.setText(listEntity.getKnowledgeCreaterDesc());
        // The time string must parse as a long, or Long.parseLong throws NumberFormatException and
        // the row cannot bind; the parsed value goes to TimeAgoUtils for relative text.
        holder.timeText.setText(TimeAgoUtils.formatTimeAgo(Long.parseLong(listEntity.getKnowledgeTime())));
        holder.titleText.setText(listEntity.getKnowledgeTitle());
        // The read count is appended to a fixed label through string concatenation, so a null
        // count shows as the text "null".
        holder.readStatus.setText("阅读 "+listEntity.getKnowledgeReadNumber());

        return convertView;
    }

    /**
     * A static holder keeps no reference to the adapter; each field maps to one view in the item
     * layout.
     */
    private static class ArticleItemViewHolder {
        private ImageView image;
        private ImageView creatorHead;
        private TextView creatorDesc;
        private TextView timeText;
        private TextView titleText;
        private TextView readStatus;

        public ArticleItemViewHolder(View v) {
            image = (ImageView) v.findViewById(R.id.img);
            creatorHead = (ImageView) v.findViewById(R.id.img_creator_head);
            creatorDesc = (TextView) v.findViewById(R.id.tv_creator_desc);
            timeText = (TextView) v.findViewById(R.id.tv_time);
            titleText = (TextView) v.findViewById(R.id.knowledge_title);
            readStatus = (TextView) v.findViewById(R.id.knowledge_statue);
        }
    }
}
