/*
 * Builds each row in code: a horizontal LinearLayout with a 48 dp square picture loaded from the
 * item's click image, and the body name filling the rest of the width. A new row gets its layout
 * once. Rebinding only reloads the picture and sets the text.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.entity.EncyclopediaAccidentListEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

/**
 * Rows of the accident guide, one per body part: its picture and its name.
 */
public class EncyclopediaAccidentAdapter extends ObjectListAdapter<EncyclopediaAccidentListEntity> {

    public EncyclopediaAccidentAdapter(Context context, List<EncyclopediaAccidentListEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows come from this method, so child 0 is the ImageView and child 1 the
        // TextView; the binding below reads them by that index.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // The 12 dp padding and the 48 dp picture size in pixels, e.g. 36 and 144 px at a
            // density of 3.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));
            TextView name = new TextView(context);
            name.setTextColor(0xFF333333);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setPadding(padding, 0, 0, 0);
            // Width 0 with weight 1 gives the name all the width left after the picture and the
            // padding.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        EncyclopediaAccidentListEntity entity = getItem(position);
        // The picture is reloaded on every bind, so a recycled row shows this item's picture and
        // not the one it held before.
        ImageLoader.loadImage((ImageView) row.getChildAt(0), entity.getClickImage());
        ((TextView) row.getChildAt(1)).setText(entity.getBodyName());
        return row;
    }
}
