/*
 * Supplies an array of strings to a wheel picker, giving each item its text and a label view with
 * 5 dp of vertical padding.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.ui.wheel.adapter.AbstractWheelAdapter;

public class StringWheelAdapter extends AbstractWheelAdapter {

    private String[] items;

    private int padding;
    public StringWheelAdapter(Context context,  String[] items){
        super(context);
        this.items = items;
        // 5 dp is converted to pixels once here and reused for every label.
        padding = DensityUtil.dip2px(5.0F);
    }
    /** Replaces the items and tells the wheel to redraw. */
    public void setItems(String[] items) {
        this.items = items;
        notifyDataChanged();
    }

    /** The index of the first item equal to this text, or -1 when there is none. */
    public int indexOf(String item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indices yield null instead of throwing.
        if (index >= 0 && index < getItemsCount()) {
            return items[index];
        }
        return null;
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        // Relies on the base class returning a TextView; only the top and bottom padding are set,
        // and left and right become 0.
        TextView label = (TextView) super.getView(index, cachedView, parent);
        label.setPadding(0,padding,0,padding);
        return label;
    }
}
