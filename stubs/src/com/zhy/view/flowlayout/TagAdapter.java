// Stand-in for the zhy flowlayout library's TagAdapter (not served by any registry).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Gives TagFlowLayout one view per item. */
public abstract class TagAdapter<T> {

    private final List<T> items;

    public TagAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    int getCount() {
        return items.size();
    }

    T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T item);
}
