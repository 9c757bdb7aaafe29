package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter that keeps its own copy of the items. Positions serve as item ids.
 */
public abstract class ObjectListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected Context context;
    public ObjectListAdapter(@NonNull Context context, List<T> items) {
        this.context = context;
        if (items != null) {
            // Later changes to the caller's list do not reach the adapter, and adapter changes do
            // not reach it either.
            this.items = new ArrayList<>(items); // avoid reference sharing
        } else {
            this.items = new ArrayList<>();
        }
    }

    /** Append items to adapter and always notify dataset changed
     *
     * @param newItems items to append
     * */
    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null, so callers of getItem must handle null.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    /** Append items to adapter
     *
     * @param newItems items to append
     * @param notify boolean value to tell the adapter whether to notify dataset changed
     * @see #appendItem(Object, boolean)
     * */
    public void appendItems(@NonNull List<T> newItems, boolean notify) {
        items.addAll(newItems);
        notifyIfRequested(notify);
    }

    /** Append an item to adapter
     *
     * @param newItem single item to append
     * @param notify boolean value to tell the adapter whether to notify dataset changed
     * @see #appendItems(java.util.List, boolean)
     * */
    public void appendItem(T newItem, boolean notify) {
        List<T> newItems = new ArrayList<>();
        newItems.add(newItem);
        appendItems(newItems, notify);
    }

    /** Replace all items with new list, in case there is no items passing in, just clear the items
     *
     * @param newItems list to replace the existing one
     * @param notify boolean value to tell the adapter whether to notify dataset changed
     * @see #clearItems(boolean)
     * */
    public void replaceItems(List<T> newItems, boolean notify) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyIfRequested(notify);
    }

    /** Clear the items list embedded in the adapter object
     *
     * @param notify boolean value to tell the adapter whether to notify dataset changed
     * @see #replaceItems(java.util.List, boolean)
     * */
    public void clearItems(boolean notify) {
        items.clear();
        notifyIfRequested(notify);
    }

    /**
     * This is the live internal list. Changes made through it show on screen only after
     * notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    public void notifyIfRequested(boolean shouldNotify) {
        if (shouldNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty(){
        // The constructor always assigns a list; the null check only guards subclasses that might
        // reassign items.
        return items == null || items.isEmpty();
    }
}
