package com.pribelio.usereasyhin.ui.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the item views of a wheel and tells the wheels that show it when its data changes.
 */
public abstract class WheelAdapter {

    private final List<DataSetObserver> observers = new ArrayList<>();

    public abstract int getItemsCount();

    /** The view of the item at index, built or rebound into cachedView. */
    public abstract View getView(int index, View cachedView, ViewGroup parent);

    /** The view shown in the empty places before the first and after the last item, or null. */
    public abstract View getItemView(View cachedView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Tells every wheel showing this adapter to rebuild its item views. */
    protected void notifyDataChanged() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
