/*
 * Supplies the wheel with one item per Period: the item view comes from the parent
 * AbstractWheelAdapter, and its text is set to the period's label. Each view returned is recorded
 * by index, so hideTextView and hidePointView can later reach the view currently showing that
 * item.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.common.entity.Period;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.ui.wheel.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Period wheel adapter: one item per period, its label in the item's text view and a dot under it.
 * The wheel's owner hides the label and dot of the item the wheel has left.
 */
public class PeriodWheelAdapter extends AbstractWheelAdapter {

    private List<Period> periods = new ArrayList<>();
    private Typeface typeface;
    private final int textResource;
    /**
     * Maps an index to the latest view returned for that item; a later getView for the same index
     * replaces the entry.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();

    public PeriodWheelAdapter(Context context, int itemResource, int itemTextResource) {
        super(context, itemResource, itemTextResource);
        this.textResource = itemTextResource;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setPeriods(List<Period> periods) {
        // A null list is swapped for an empty one so getItemsCount never dereferences null.
        // Recorded views are dropped because their indexes refer to the old list.
        this.periods = periods == null ? new ArrayList<Period>() : periods;
        itemViews.clear();
        notifyDataChanged();
    }

    @Override
    public int getItemsCount() {
        return periods.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Out-of-range indexes give null instead of throwing.
        return (index >= 0 && index < periods.size()) ? periods.get(index).getLabel() : null;
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        View view = super.getView(index, cachedView, parent);
        if (view != null) {
            TextView text = findText(view);
            if (text != null) {
                // Label and dot are reset to VISIBLE on every call, because a cached view may have
                // been hidden by hideTextView or hidePointView for an earlier item.
                text.setVisibility(View.VISIBLE);
                if (typeface != null) {
                    text.setTypeface(typeface);
                }
            }
            View point = view.findViewById(R.id.img_point);
            if (point != null) {
                point.setVisibility(View.VISIBLE);
            }
            itemViews.put(index, view);
        }
        return view;
    }

    private TextView findText(View view) {
        // A text resource of 0 means the item view itself is the text view. Null is returned when
        // the view found is not a TextView.
        View text = textResource == 0 ? view : view.findViewById(textResource);
        return text instanceof TextView ? (TextView) text : null;
    }

    /**
     * Does nothing when no view has been recorded for the index.
     */
    public void hideTextView(int index) {
        View view = itemViews.get(index);
        TextView text = view == null ? null : findText(view);
        if (text != null) {
            text.setVisibility(View.INVISIBLE);
        }
    }

    public void hidePointView(int index) {
        View view = itemViews.get(index);
        View point = view == null ? null : view.findViewById(R.id.img_point);
        if (point != null) {
            point.setVisibility(View.INVISIBLE);
        }
    }
}
