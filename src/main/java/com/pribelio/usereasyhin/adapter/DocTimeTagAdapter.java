/*
 * RecyclerView adapter for a doctor's bookable time slots. Up to 3 slots are listed as they are.
 * With more than 3, the list collapses to the first 3 plus a "more" row, and expands to all slots
 * with the row moved to the end. Tapping the "more" row flips expanded, switches its label, and
 * calls the more listener. Slot text keeps the formatted date from index 11 on. A slot in state 2
 * gets a full-booking line and a disabled view.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.AppointTimeTag;

import java.util.List;

public class DocTimeTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by both getItemCount and getItemViewType, so these two methods agree on where the
     * "more" row sits.
     */
    private boolean expanded = false;
    private OnTagClickListener tagClickListener;
    private OnMoreClickListener moreClickListener;
    private List<AppointTimeTag> tags;
    private LayoutInflater inflater;

    public DocTimeTagAdapter(Context context, List<AppointTimeTag> tags) {
        this.tags = tags;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE.ITEM_MORE.ordinal() ? new MoreViewHolder(inflater.inflate(R.layout.adapter_appoint_time_more, parent, false)) : new TagViewHolder(inflater.inflate(R.layout.adapter_doctor_time_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagViewHolder) {
            AppointTimeTag timeTag = tags.get(position);
            String formatDate = timeTag.getFormatDate();
            TextView tagText = ((TagViewHolder) holder).tagText;
            if (!TextUtils.isEmpty(formatDate)) {
                if (tags.get(position).getState() == 2) {
                    // substring(11) needs a date string of at least 11 characters, or it throws.
                    tagText.setText(formatDate.substring(11) + "\n已约满");
                } else {
                    tagText.setText(formatDate.substring(11));
                }
            }

            ((TagViewHolder) holder).tagText.setEnabled(!(tags.get(position).getState() == 2 ? true : false));
        }
    }

    @Override
    public int getItemCount() {
        // Fewer than 4 tags shows every tag and no "more" row. Collapsed shows 4 rows, which is 3
        // tags plus "more". Expanded shows every tag plus "more". For example, 6 tags give 4 rows
        // collapsed and 7 expanded.
        return tags.size() < 4 ? tags.size() : (!expanded) ? 4 : tags.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same threshold as getItemCount (more than 3). The "more" row sits at position 3
        // when collapsed, or just past the last tag when expanded; with 6 tags expanded, that is
        // position 6.
        return tags.size() > 3 ? (expanded ? ((position == tags.size()) ? ITEM_TYPE.ITEM_MORE.ordinal() : ITEM_TYPE.ITEM_NORMAL.ordinal()) : (position == 3 ? ITEM_TYPE.ITEM_MORE.ordinal() : ITEM_TYPE.ITEM_NORMAL.ordinal())) : ITEM_TYPE.ITEM_NORMAL.ordinal();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    interface OnTagClickListener {
        void onTagClick(View view, int position);
    }

    interface OnMoreClickListener {
        void onMoreClick(View view);
    }

    private enum ITEM_TYPE {
        ITEM_NORMAL,
        ITEM_MORE,
    }

    private class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tagText;

        TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tag_text);
            tagText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tags fill the positions before the "more" row, so the adapter position is also the
            // tag's index in the list.
            if (tagClickListener != null)
                tagClickListener.onTagClick(v, getAdapterPosition());
        }
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView moreText;
        private RelativeLayout parentView;

        MoreViewHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.more_text);
            parentView = (RelativeLayout) itemView.findViewById(R.id.parent_view);
            parentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No notify call is made here, so the change in row count appears only when the
            // adapter is notified elsewhere.
            expanded = !expanded;
            moreText.setSelected(expanded);
            if (expanded) {
                moreText.setText("收起  ");
            } else {
                moreText.setText("更多  ");
            }
            if (moreClickListener != null)
                moreClickListener.onMoreClick(v);
        }
    }
}
