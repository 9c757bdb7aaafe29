/*
 * Shows a list of babies, each row with a name, an avatar and a selection marker, and tracks one
 * selected row index plus an edit-mode flag. The edit icon appears only on the selected row, and
 * only while edit mode is on. Rows use the view-holder pattern: a row view is inflated once, its
 * holder is stored as the view tag, and the holder is reused when the row is recycled. Changing
 * the selection or toggling edit mode calls notifyDataSetChanged, so every visible row redraws its
 * marker and edit icon.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.database.Baby;

import java.util.List;

public class BabyAdapter extends ObjectListAdapter<Baby> {
    /**
     * Starts at 0, so the first row counts as selected until setSelectedIndex is called; it is
     * never checked against the item count.
     */
    private int selectedIndex;
    private boolean editMode;

    public BabyAdapter(@NonNull Context context, List<Baby> items) {
        super(context, items);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_baby_info,null);
            holder = new BabyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BabyViewHolder) convertView.getTag();
        }
        Baby baby = getItem(position);
        holder.nameText.setText(baby.getName());
        // The avatar is loaded through the application instance rather than the row's context, and
        // the default baby image is shown when loading fails.
        Glide.with(EHApp.getInstance()).load(baby.getAvatarUrl()).error(R.drawable.baby_default_image).into(holder.avatarImage);
        // Example: with selectedIndex 2 and editMode on, row 2 gets the user_bg marker and a
        // visible edit icon, while every other row gets user_bg_white and a gone edit icon.
        holder.selectedIcon.setImageResource(position==selectedIndex?R.drawable.user_bg:R.drawable.user_bg_white);
        holder.editIcon.setVisibility(position==selectedIndex&&editMode?View.VISIBLE:View.GONE);
        return convertView;
    }

    public void toggleEditMode() {
        editMode = !editMode;
        this.notifyDataSetChanged();
    }

    public Baby getSelectedBaby() {
        // Returns null when selectedIndex is outside the list, such as index 0 on an empty list,
        // because getItem checks the range.
        return getItem(selectedIndex);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Only stores the flag; rows show it after the next notifyDataSetChanged, such as the one
        // in setSelectedIndex or toggleEditMode.
        this.editMode = editMode;
    }

    /** False selects the first baby again, the one refreshBabies shows; rows change on notify. */
    public void setSelectable(boolean selectable) {
        if (!selectable) {
            selectedIndex = 0;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    class BabyViewHolder {
        TextView nameText;
        ImageView avatarImage;
        ImageView selectedIcon;
        ImageView editIcon;
        public BabyViewHolder(View view) {
            selectedIcon = (ImageView) view.findViewById(R.id.img_selected);
            avatarImage = (ImageView) view.findViewById(R.id.img_baby_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            editIcon = (ImageView) view.findViewById(R.id.img_edit);
        }
    }
}
