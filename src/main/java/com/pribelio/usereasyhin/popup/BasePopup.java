/*
 * Builds a full-screen popup in code: a three-column grid, and a dimmed cover that takes the rest
 * of the height. The grid is filled by an inner adapter that asks the subclass for each item's
 * display name. A grid tap highlights the item and then calls onItemClicked. A show through
 * showAsDropDown, and the dismissal of a popup that was showing, are reported to the
 * OnPopupStateListener through the onShown and onDismissed hooks, which subclasses can extend.
 */
package com.pribelio.usereasyhin.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelio.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down grid of names over a dimmed cover, for picking one of the tabs of a list screen. A
 * touch on the cover, outside or the back key closes it.
 */
public abstract class BasePopup<T> extends PopupWindow {

    private final List<T> items = new ArrayList<>();
    private final NameAdapter adapter = new NameAdapter();
    /**
     * -1 means no item is highlighted, since no adapter position matches it.
     */
    private int selectedPosition = -1;
    private OnPopupStateListener stateListener;

    protected BasePopup(Context context, List<? extends T> items) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dip2px(10);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setVerticalSpacing(padding);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlighting first means onItemClicked already sees the new selection, as its
                // contract says.
                setSelected(position);
                onItemClicked(position);
            }
        });
        View cover = new View(context);
        cover.setBackgroundColor(0x88000000);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the cover fill whatever height the grid leaves, so taps
        // below the grid land on it and dismiss.
        root.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setItems(items);
    }

    protected abstract String nameOf(T item);

    /**
     * A tap on the item at the position; it is already marked as chosen.
     */
    protected abstract void onItemClicked(int position);

    protected void setItems(List<? extends T> newItems) {
        // The items are copied into this list, so later changes to the caller's list show only
        // after another setItems; a null list, as CityPopup passes, leaves the grid empty.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        adapter.notifyDataSetChanged();
    }

    protected T getItem(int position) {
        return items.get(position);
    }

    protected void setSelected(int position) {
        // Refreshing the adapter redraws every cell, so the old highlight goes and the new one
        // appears.
        selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    public void setOnPopupStateListener(OnPopupStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Only this overload reports onShown; showing the popup through showAtLocation would not
     * notify the listener.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        onShown();
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss() changes it, so dismissing a popup that was not showing, or
        // dismissing twice, reports nothing.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing) {
            onDismissed();
        }
    }

    protected void onShown() {
        if (stateListener != null) {
            stateListener.onPopupShow();
        }
    }

    protected void onDismissed() {
        if (stateListener != null) {
            stateListener.onPopupDismiss();
        }
    }

    public interface OnPopupStateListener {
        void onPopupShow();

        void onPopupDismiss();
    }

    private class NameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are plain TextViews created here, so a recycled convertView can be cast and
            // only needs its text and color reset.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                textView.setMinHeight(DensityUtil.dip2px(36));
            }
            textView.setText(nameOf(getItem(position)));
            // The selected position gets the first color and every other position the second, so a
            // recycled cell never keeps a stale highlight.
            textView.setTextColor(position == selectedPosition ? 0xFFFC7662 : 0xFF333333);
            return textView;
        }
    }
}
