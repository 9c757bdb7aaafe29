/*
 * Shows the photo paths of a list kept by reference, one grid cell each. The "camera_default"
 * entry gets the add icon, and other entries are loaded from the web or from a file.
 */
package com.pribelio.usereasyhin.view.multiple_choice_album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * Grid of the photos picked for a question. The entry "camera_default" is the add-picture cell and
 * shows the add icon. Taps are left to the grid's item click listener.
 */
public class PhotoGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> paths;

    public PhotoGridAdapter(Context context, List<String> paths) {
        this.context = context;
        // The list is not copied, and a null list is allowed: getCount then reports 0.
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_multiple_gv, null);
            // The remove button is hidden once per created cell, so no cell in this grid shows it.
            convertView.findViewById(R.id.btn_remove_iv).setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.multipleItme_iv);
        String path = paths.get(position);
        if ("camera_default".equals(path)) {
            imageView.setImageResource(R.mipmap.btn_add_pic);
        } else {
            ImageLoader.loadImage(imageView, path.startsWith("http") ? path : "file://" + path);
        }
        return convertView;
    }
}
