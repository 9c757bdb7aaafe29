/*
 * RecyclerView adapter that shows a row of babies as avatar and name for picking one in an
 * appointment. The id of each entry decides its role: above 0 is a real baby, 0 is an "add" entry,
 * and -1 is a placeholder that gets an unbound EmptyBabyViewHolder. selectedIndex marks the
 * highlighted baby: it is drawn at full opacity with a border and bold red name, while the others
 * are faded. A click on a real baby updates selectedIndex and reports the position to the
 * listener. A click on the add entry calls onAddBabyClick instead.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AppointBabyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Baby> babies;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Adapter position of the highlighted baby; -1 means none.
     */
    private int selectedIndex;
    private OnBabyClickListener onBabyClickListener;

    public AppointBabyAdapter(Context context, List<Baby> babies) {
        this.context = context;
        this.babies = babies;
        inflater = LayoutInflater.from(context);
        // With more than 4 entries the first is selected, otherwise the last; for example, 3
        // babies give index 2 and an empty list gives -1. size() is called here, so the list must
        // be non-null when passed in.
        if (babies.size() > 4) {
            selectedIndex = 0;
        } else {
            selectedIndex = babies.size() - 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder types inflate the same layout. Only BabyViewHolder binds data and listens
        // for clicks, so placeholder rows show the layout's defaults.
        return (viewType == ITEM_TYPE.TYPE_TAG.ordinal()) ? new BabyViewHolder(inflater.inflate(R.layout.baby_add_view, parent, false)) : new EmptyBabyViewHolder(inflater.inflate(R.layout.baby_add_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BabyViewHolder) {
            // id > 0 is a real baby, id 0 marks the "add" entry
            if (babies.get(position).getId() > 0) {
                // Every styling property is set in both branches, because recycled holders keep
                // whatever the previous binding left on them.
                if (selectedIndex == position) {
                    ((BabyViewHolder) holder).avatarView.setBorderWidth(3);
                    ((BabyViewHolder) holder).avatarView.setAlpha(1.0f);
                    ((BabyViewHolder) holder).nameView.setTextColor(ContextCompat.getColor(context, R.color.eh_red));
                    ((BabyViewHolder) holder).nameView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    ((BabyViewHolder) holder).avatarView.setBorderWidth(0);
                    ((BabyViewHolder) holder).avatarView.setAlpha(0.5f);
                    ((BabyViewHolder) holder).nameView.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
                    ((BabyViewHolder) holder).nameView.setTypeface(Typeface.DEFAULT);
                }
                // Called after the border and alpha are set, so the avatar image is replaced and
                // the styling stays.
                ImageLoader.loadBabyImage(((BabyViewHolder) holder).avatarView, babies.get(position).getAvatarUrl());
                ((BabyViewHolder) holder).nameView.setText(babies.get(position).getName());
            } else if (babies.get(position).getId() == 0) {
                ((BabyViewHolder) holder).avatarView.setImageResource(R.drawable.btn_add);
                ((BabyViewHolder) holder).avatarView.setBorderWidth(0);
                ((BabyViewHolder) holder).avatarView.setAlpha(1.0f);
                ((BabyViewHolder) holder).nameView.setTextColor(ContextCompat.getColor(context, R.color.eh_dark_gray));
                ((BabyViewHolder) holder).nameView.setTypeface(Typeface.DEFAULT);
                ((BabyViewHolder) holder).nameView.setText(context.getString(R.string.add));
            }
        }
    }

    @Override
    public int getItemCount() {
        return babies == null ? 0 : babies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only id -1 gets the placeholder type; every other id, including 0 for the add entry,
        // uses the baby holder.
        return babies.get(position).getId() == -1 ? ITEM_TYPE.TYPE_NONE.ordinal() : ITEM_TYPE.TYPE_TAG.ordinal();
    }


    public void setOnBabyClickListener(AppointBabyAdapter.OnBabyClickListener listener) {
        onBabyClickListener = listener;
    }

    public enum ITEM_TYPE {
        TYPE_TAG,
        TYPE_NONE
    }

    public class BabyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView avatarView;
        private TextView nameView;
        private LinearLayout addLayout;

        public BabyViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.text);
            addLayout = (LinearLayout) itemView.findViewById(R.id.add_baby_layout);
            addLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while the holder has no valid position. Without a
            // listener, a click also leaves selectedIndex unchanged.
            if (getAdapterPosition() < 0 || onBabyClickListener == null)
                return;
            if (babies.get(getAdapterPosition()).getId() > 0) {
                // No notify call is made here, so the new highlight only shows the next time the
                // items are bound.
                selectedIndex = getAdapterPosition();
                onBabyClickListener.onBabyClick(v, getAdapterPosition());
            } else if (babies.get(getAdapterPosition()).getId() == 0) {
                onBabyClickListener.onAddBabyClick(v);
            }
        }
    }

    /**
     * Holder for id -1 placeholder rows; onBindViewHolder skips it.
     */
    class EmptyBabyViewHolder extends RecyclerView.ViewHolder {
        public EmptyBabyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onBabyClick receives the adapter position of a real baby, and onAddBabyClick fires for the
     * id 0 entry.
     */
    public interface OnBabyClickListener {
        void onBabyClick(View view, int position);

        void onAddBabyClick(View view);
    }
}
