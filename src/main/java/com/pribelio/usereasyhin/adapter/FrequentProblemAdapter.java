/*
 * Shows frequent-problem images in a list and opens the tapped item's URL in a web view titled
 * "常见问题". The adapter is itself the click listener for every image. Each bind stores the item's
 * URL on the image under R.id.image_tag, and onClick reads it back from there.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.entity.FrequentProblemEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * 常见问题适配器
 */
public class FrequentProblemAdapter extends ObjectListAdapter<FrequentProblemEntity> implements View.OnClickListener {

    public FrequentProblemAdapter(@NonNull Context context, List<FrequentProblemEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProblemViewHolder viewHolder;
        // The listener is attached once per inflated view; because the URL tag is updated on every
        // bind, recycled rows still open the correct page.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_more_frequent_problem, null);
            viewHolder = new ProblemViewHolder(convertView);
            viewHolder.imageView.setOnClickListener(this);
            convertView.setTag(R.id.holder_tag, viewHolder);
        } else {
            viewHolder = (ProblemViewHolder) convertView.getTag(R.id.holder_tag);
        }
        ImageLoader.loadAdImage(viewHolder.imageView, getItem(position).getBigImg());
        viewHolder.imageView.setTag(R.id.image_tag, getItem(position).getUrl());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the tag is missing, the URL is empty, or the context is not an
        // Activity.
        if (null != v.getTag(R.id.image_tag)) {
            String url = String.valueOf(v.getTag(R.id.image_tag));
            if (!TextUtils.isEmpty(url) && context instanceof Activity) {
                WebViewActivity.start((Activity) context, "常见问题", url);
            }
        }
    }

    class ProblemViewHolder {
        ImageView imageView;

        public ProblemViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }
}
