/*
 * Builds the grid cells for a list of Special items in code, with no layout file. Each cell is a
 * single-line, centred TextView that shows the item's name and carries the item itself as its tag.
 * One shared click listener reads that tag back and, when the adapter's context is an Activity,
 * opens InfoSecondActivity for it.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.activity.InfoSecondActivity;
import com.pribelio.usereasyhin.entity.Special;

import java.util.List;

/**
 * Grid of the special columns, one cell with the column's name each; a cell opens that column's
 * essays.
 */
public class ColumnGridAdapter extends ObjectListAdapter<Special> {

    public ColumnGridAdapter(Context context, List<Special> columns) {
        super(context, columns);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells come from this method, so the cast holds. A new cell gets its look and
        // the shared listener once; each bind changes only the text and the tag.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // 44 dp turned into pixels for the screen's density, e.g. 88 px at a density of 2.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setSingleLine();
            cell.setOnClickListener(cellClickListener);
        }
        Special special = getItem(position);
        cell.setText(special.getName());
        // The tag is what the shared listener reads, so it must be reset on every bind or a
        // recycled cell would open its previous column.
        cell.setTag(special);
        return cell;
    }

    private final View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped, and a context that is not an Activity opens nothing.
            if (!UiUtils.isFastClick() && context instanceof Activity) {
                InfoSecondActivity.start((Activity) context, (Special) v.getTag());
            }
        }
    };
}
