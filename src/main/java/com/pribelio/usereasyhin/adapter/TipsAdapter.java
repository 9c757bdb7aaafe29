/*
 * Binds tip entries to item_little_tips rows, each showing an image, title and content. A holder
 * kept in the row's tag saves the view lookups when the list hands back a recycled row.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.TipsList;

import java.util.List;

public class TipsAdapter extends ObjectListAdapter<TipsList.TipsEntity> {

    public TipsAdapter(@NonNull Context context, List<TipsList.TipsEntity> objects) {
        super(context, objects);
    }

    private static class TipsViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView contentView;

        public TipsViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.img_tips);
            titleView = (TextView) view.findViewById(R.id.tips_title);
            contentView = (TextView) view.findViewById(R.id.tips_content);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TipsViewHolder holder;
        View view;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it, since the list adds the returned view itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_little_tips, parent, false);
            holder = new TipsViewHolder(view);
            view.setTag(holder);
        } else { // 说明之前滑过
            view = convertView;
            holder = (TipsViewHolder) view.getTag();
        }
        TipsList.TipsEntity tipsEntity = getItem(position);
        holder.titleView.setText(tipsEntity.getTitle());
        holder.contentView.setText(tipsEntity.getContent());
        // Title, content and image are all set on every bind, so a recycled row never shows a
        // previous tip's values.
        com.pribelio.usereasyhin.utils.ImageLoader.loadAdImage(holder.imageView, tipsEntity.getImage());
        return view;
    }
}
