/*
 * Binds image paths to grid cells through a ViewHolder. One shared click listener reads the path
 * from the box's tag and reports the new state. The adapter itself never changes selectedPaths:
 * the listener is expected to do that. notifyDataSetChanged then rebinds every box from
 * selectedPaths.
 */
package com.pribelio.usereasyhin.view.multiple_choice_album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of every image on the device, each with a check box that shows whether its path is in the
 * selected list. Ticking or unticking a box is reported to the check listener, which keeps the
 * selected list.
 */
public class AlbumAdapter extends BaseAdapter {

    /**
     * Receives the path and the box's new state. If it does not add the path to or remove it from
     * the selected list, the tick is undone at the next rebind.
     */
    public interface CheckListener {
        void onCheckChanged(String path, boolean checked);
    }

    private final Context context;
    private final ArrayList<String> paths;
    private final ArrayList<String> selectedPaths;
    private CheckListener checkListener;

    public AlbumAdapter(Context context, ArrayList<String> paths, ArrayList<String> selectedPaths) {
        this.context = context;
        // Null lists become empty ones. Otherwise the caller's lists are kept by reference, so the
        // caller's changes show at the next rebind.
        this.paths = paths == null ? new ArrayList<String>() : paths;
        this.selectedPaths = selectedPaths == null ? new ArrayList<String>() : selectedPaths;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_album_gv, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.album_item_iv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.album_item_cb);
            // Set once, when the cell is created; the tag, not the listener, ties a click to a
            // path.
            holder.checkBox.setOnClickListener(checkClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String path = paths.get(position);
        ImageLoader.loadImage(holder.imageView, "file://" + path);
        // The tag is reset on every bind, so a recycled box reports the image it now shows.
        holder.checkBox.setTag(path);
        holder.checkBox.setChecked(selectedPaths.contains(path));
        return convertView;
    }

    private final View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The path comes from the tag of this bind, since rows are recycled.
            String path = (String) v.getTag();
            if (checkListener != null) {
                checkListener.onCheckChanged(path, ((CheckBox) v).isChecked());
            }
            // Rebinds after the listener ran. A tick the listener did not record is cleared again
            // here.
            notifyDataSetChanged();
        }
    };

    static class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }
}
