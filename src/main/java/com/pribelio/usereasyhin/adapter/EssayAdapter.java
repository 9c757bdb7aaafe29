/*
 * Keeps its own list of essays and binds each one to a row from item_essay through a ViewHolder
 * cached on the row's tag. setEssays replaces the list and addEssays appends the next page.
 * getLastWeight gives the weight of the last shown essay, from which the following page is loaded.
 * updateEssay swaps one entry, matched by id, and redraws.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.ColumnListReqeust;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of essays: title, summary, time with read and praise counts, and the summary picture when
 * there is one.
 */
public class EssayAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own list: setEssays and addEssays copy entries into it, and null input clears
     * or adds nothing.
     */
    private final List<ColumnListReqeust.EssayEntity> essays = new ArrayList<>();

    public EssayAdapter(Context context) {
        this.context = context;
    }

    public void setEssays(List<ColumnListReqeust.EssayEntity> list) {
        essays.clear();
        if (list != null) {
            essays.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addEssays(List<ColumnListReqeust.EssayEntity> list) {
        if (list != null) {
            essays.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ColumnListReqeust.EssayEntity getEssay(int position) {
        return essays.get(position);
    }

    /** The weight of the last essay, from which the next page goes on; 0 with no essays. */
    public long getLastWeight() {
        // E.g. essays with weights 90, 80 and 75 give 75; an empty list gives 0.
        return essays.isEmpty() ? 0 : essays.get(essays.size() - 1).getWeight_num();
    }

    /** Puts this essay (e.g. with new counts) in place of the shown one with the same id. */
    public void updateEssay(ColumnListReqeust.EssayEntity essay) {
        // Only the first essay with a matching id is replaced. With no match, the list stays the
        // same and nothing is redrawn.
        for (int i = 0; i < essays.size(); i++) {
            if (essays.get(i).getId() == essay.getId()) {
                essays.set(i, essay);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return essays.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside the list.
        return essays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_essay, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ColumnListReqeust.EssayEntity essay = essays.get(position);
        holder.titleText.setText(essay.getEssayTitle());
        holder.summaryText.setText(essay.getEssaySummary());
        // One line holding the creation time, the read count and the praise count, each part set
        // off by two spaces, e.g. 120 reads and 8 praises give the time, then "阅读 120", then "赞
        // 8".
        holder.infoText.setText(essay.getEssayCreateTime() + "  阅读 " + essay.getRead_cnt() + "  赞 " + essay.getPraiseNum());
        // With no picture URL, the image is hidden and its space is freed. A recycled row shows
        // the image again when the next essay has one.
        if (TextUtils.isEmpty(essay.getSummaryImgUrl())) {
            holder.summaryImage.setVisibility(View.GONE);
        } else {
            holder.summaryImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(holder.summaryImage, essay.getSummaryImgUrl());
        }
        return convertView;
    }

    /**
     * Views of one essay row, looked up once when it is inflated.
     */
    static class ViewHolder {
        final TextView titleText;
        final TextView summaryText;
        final TextView infoText;
        final ImageView summaryImage;

        ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.text_essay_title);
            summaryText = (TextView) view.findViewById(R.id.text_essay_summary);
            infoText = (TextView) view.findViewById(R.id.text_essay_info);
            summaryImage = (ImageView) view.findViewById(R.id.img_essay_summary);
        }
    }
}
