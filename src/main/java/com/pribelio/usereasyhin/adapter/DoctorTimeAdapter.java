/*
 * Shows doctors and their appointment times in a RecyclerView: position 0 is a header holding a
 * hint text and a select-time text, and each later position p shows the doctor at times[p - 1].
 * Each doctor row owns its own tag list and a nested four-column grid adapter over that list,
 * which is refilled on every bind. Clicks leave through two listener interfaces: the header's type
 * text reports to OnTypeClickListener, and a time tag reports its own position and the doctor's
 * index into times to OnTimeItemClickListener. setHintText and setHeadVisibility change header
 * state and rebind only position 0.
 */
package com.pribelio.usereasyhin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.AppointTimeTag;
import com.pribelio.usereasyhin.entity.DocAppointTime;
import com.pribelio.usereasyhin.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Ordinals serve as view types: ITEM_HEAD is 0 and ITEM_CONTENT is 1, matching getItemViewType
     * and onCreateViewHolder.
     */
    private enum ITEM_TYPE
    {
        ITEM_HEAD, ITEM_CONTENT;
    }

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as passed, not copied, and both the item count and the bind
     * offset come from its size.
     */
    private List<DocAppointTime> times;
    /**
     * Each doctor row's tag adapter is built on that row's own list, so this list is not shown by
     * any row.
     */
    private List<AppointTimeTag> timeTags;
    private OnTypeClickListener typeClickListener;
    private OnTimeItemClickListener itemClickListener;

    private String hintText;
    /**
     * A View visibility constant applied to the header's select-time text; it starts as VISIBLE.
     */
    private int headVisibility;

    public DoctorTimeAdapter(Context context, List<DocAppointTime> times)
    {
        mContext = context;
        this.times = times;
        // Default header hint until setHintText replaces it.
        hintText = "请选择就诊类型";
        inflater = LayoutInflater.from(context);
        timeTags = new ArrayList<>();
        headVisibility = View.VISIBLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any view type other than the content ordinal inflates the header layout.
        return viewType == ITEM_TYPE.ITEM_CONTENT.ordinal() ? new DoctorViewHolder(inflater.inflate(R.layout.adapter_item_doctor_time, parent, false)) :
            new TypeHeaderViewHolder(inflater.inflate(R.layout.adapter_head_doctor_time, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The position check keeps a content holder at position 0 from indexing times at -1.
        if (holder instanceof DoctorViewHolder && position != 0) {
            // A non-recyclable holder is not reused for another row, so its nested tag list and
            // view tag stay with this row.
            holder.setIsRecyclable(false);
            // The header shifts every doctor by one: position 1 binds times[0], and position 3
            // binds times[2].
            DocAppointTime time = times.get(position - 1);
            ((DoctorViewHolder) holder).nameText.setText(time.getDocName());
            // An empty or null good-at text shows the title followed by a placeholder.
            if (TextUtils.isEmpty(time.getDocGoodAt())) {
                ((DoctorViewHolder) holder).descText.setText(mContext.getString(R.string.doc_good_at_title) + "暂无");
            } else {
                ((DoctorViewHolder) holder).descText.setText(mContext.getString(R.string.doc_good_at_title) + time.getDocGoodAt());
            }

            // Each colored tag label is hidden when its text is empty or null and shown again
            // otherwise, so a rebind always sets its state.
            if (TextUtils.isEmpty(time.getRedTag())) {
                ((DoctorViewHolder) holder).redTagText.setVisibility(View.GONE);
            } else {
                ((DoctorViewHolder) holder).redTagText.setVisibility(View.VISIBLE);
                ((DoctorViewHolder) holder).redTagText.setText(time.getRedTag());
            }
            if (TextUtils.isEmpty(time.getBlueTag())) {
                ((DoctorViewHolder) holder).blueTagText.setVisibility(View.GONE);
            } else {
                ((DoctorViewHolder) holder).blueTagText.setVisibility(View.VISIBLE);
                ((DoctorViewHolder) holder).blueTagText.setText(time.getBlueTag());
            }

            //load avatar
            ImageLoader.loadDoctorImage(((DoctorViewHolder) holder).avatarImage, time.getDocHeadIcon());

            // The row's list is refilled with this doctor's tags. A doctor with no tags leaves
            // the list empty and leaves the tag list's view tag as it was.
            ((DoctorViewHolder) holder).rowTags.clear();
            if (time.getTimeTags() != null && !time.getTimeTags().isEmpty()) {
                ((DoctorViewHolder) holder).rowTags.addAll(time.getTimeTags());
                ((DoctorViewHolder) holder).timeList.setTag(position);
            }

            ((DoctorViewHolder) holder).tagAdapter.notifyDataSetChanged();
            // The tips text is hidden only when the stored view tag equals this position; with no
            // tag it is shown, and with a tag for another position its visibility is left as it
            // was.
            if (((DoctorViewHolder) holder).timeList.getTag() != null) {
                if (((DoctorViewHolder) holder).timeList.getTag().equals(position)) {
                    ((DoctorViewHolder) holder).tipsText.setVisibility(View.GONE);
                }
            } else {
                ((DoctorViewHolder) holder).tipsText.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof TypeHeaderViewHolder) {
            ((TypeHeaderViewHolder) holder).askTypeText.setText(hintText);
            ((TypeHeaderViewHolder) holder).selectTimeText.setVisibility(headVisibility);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only position 0 is the header; every later position is a doctor row.
        return position == 0 ? ITEM_TYPE.ITEM_HEAD.ordinal() : ITEM_TYPE.ITEM_CONTENT.ordinal();
    }

    @Override
    public int getItemCount()
    {
        // One extra item for the header: an empty times list still gives a count of 1, the header
        // alone.
        return times.size() + 1;
    }

    private class TypeHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView selectTimeText;
        private TextView askTypeText;


        TypeHeaderViewHolder(View itemView)
        {
            super(itemView);
            selectTimeText = (TextView) itemView.findViewById(R.id.text_select_time);
            askTypeText = (TextView) itemView.findViewById(R.id.ask_type);
            // Only the type text is clickable, and a click with no listener set does nothing.
            askTypeText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            if (typeClickListener != null) {
                typeClickListener.typeClick(view);
            }
        }
    }

    private class DoctorViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView redTagText;
        private TextView blueTagText;
        private TextView descText;
        private TextView addressText;
        private TextView tipsText;
        private RecyclerView timeList;
        private DocTimeTagAdapter tagAdapter;
        private View dividerLine;
        /**
         * This row's backing list for tagAdapter; it is cleared and refilled rather than replaced,
         * since the tag adapter holds this same list.
         */
        private final List<AppointTimeTag> rowTags = new ArrayList<>();

        DoctorViewHolder(View itemView)
        {
            super(itemView);
            bindViews(itemView);
            // The address line is hidden in every doctor row.
            addressText.setVisibility(View.GONE);

            tagAdapter.setOnMoreClickListener(new DocTimeTagAdapter.OnMoreClickListener()
            {
                @Override
                public void onMoreClick(View view)
                {
                    // A more-click puts the doctor's full tag list back into the row and redraws
                    // the grid.
                    rowTags.clear();
                    // The index into times is one less than getAdapterPosition(), the same header offset used when
                    // binding.
                    rowTags.addAll(times.get(getAdapterPosition() - 1).getTimeTags());
                    tagAdapter.notifyDataSetChanged();
                }
            });
        }

        private void bindViews(View itemView)
        {
            avatarImage = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            redTagText = (TextView) itemView.findViewById(R.id.text_title2);
            blueTagText = (TextView) itemView.findViewById(R.id.text_title);

            descText = (TextView) itemView.findViewById(R.id.text_desc);
            addressText = (TextView) itemView.findViewById(R.id.text_address);
            timeList = (RecyclerView) itemView.findViewById(R.id.time_list);
            tipsText = (TextView) itemView.findViewById(R.id.tips_text);
            dividerLine = itemView.findViewById(R.id.line);
            dividerLine.setVisibility(View.GONE);

            // Runs after timeList has been found, since it attaches the grid adapter to that view.
            setupTagList();
        }

        private void setupTagList()
        {
            // The adapter is built on rowTags, so clear and addAll on that list followed by
            // notifyDataSetChanged update the grid.
            tagAdapter = new DocTimeTagAdapter(mContext, rowTags);
            // Four tags per grid row.
            timeList.setLayoutManager(new GridLayoutManager(mContext, 4));
            timeList.setAdapter(tagAdapter);
            tagAdapter.setOnTagClickListener(new DocTimeTagAdapter.OnTagClickListener()
            {
                @Override
                public void onTagClick(View view, int position)
                {
                    if (itemClickListener != null) {
                        // Reports the tapped tag's position within the row and the doctor's index
                        // into times; adapter position 2 gives a parentPosition of 1.
                        itemClickListener.onTimeItemClick(view, position, getAdapterPosition() - 1);
                    }
                }
            });
        }
    }

    public void setTypeClickListener(OnTypeClickListener typeClickListener)
    {
        this.typeClickListener = typeClickListener;
    }

    public void setItemClickListener(OnTimeItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setHintText(String hintText)
    {
        this.hintText = hintText;
        // Only the header is rebound, so doctor rows keep their state.
        notifyItemChanged(0);
    }

    public void setHeadVisibility(int headVisibility)
    {
        this.headVisibility = headVisibility;
        notifyItemChanged(0);
    }

    public interface OnTypeClickListener
    {
        void typeClick(View view);
    }

    public interface OnTimeItemClickListener
    {
        void onTimeItemClick(View view, int position, int parentPosition);
    }
}
