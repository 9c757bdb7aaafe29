/*
 * Generic RecyclerView adapter that holds a list of items and leaves the layout choice and the
 * binding to subclasses through getLayoutRes and bindItem. onCreateViewHolder inflates the layout
 * for a view type into a RecyclerViewHolder, and onBindViewHolder passes that holder, with the
 * item at its position, to bindItem. The list passed in is kept by reference, so setItems,
 * appendItems and replaceItems act on it and then fire the matching RecyclerView change
 * notification.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context context;

    protected List<T> items;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty ArrayList, so later calls can use items without a null
        // check.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because holders come from createItemHolder, which returns a
        // RecyclerViewHolder.
        bindItemHolder((RecyclerViewHolder) holder, pos);
    }

    public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return RecyclerViewHolder.create(parent, getLayoutRes(viewType));
    }

    public abstract int getLayoutRes(int viewType);

    public abstract void bindItem(RecyclerViewHolder holder, T item, int position);

    public void bindItemHolder(RecyclerViewHolder holder, int position) {
        // Subclasses must accept a null item: any position outside 0..size-1 is bound with null
        // instead of throwing.
        if (position < items.size() && position > -1) {
            bindItem(holder, items.get(position), position);
        } else {
            bindItem(holder, null, position);
        }
    }

    @Override
    public int getItemCount() {
        return items!=null ? items.size() : 0;
    }

    public void setItems(List<T> newItems) {
        // A null list is ignored, which leaves the current items and the view unchanged.
        if (newItems != null) {
            this.items = newItems;
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void appendItems(List<? extends T> newItems) {
        if (items != null) {
            // The count is read before adding, so the inserted range starts at the old end; for
            // example, 10 items plus 3 new ones gives notifyItemRangeInserted(10, 3).
            int orign = getItemCount();
            items.addAll(newItems);
            notifyItemRangeInserted(orign, newItems.size());
        }
    }

    public void replaceItems(List<? extends T> newItems) {
        if (newItems != null) {
            // Clears and refills the same list object rather than swapping it, so any other holder
            // of that list sees the new contents.
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> viewCache;

        public final View rootView;

        private RecyclerViewHolder(View view) {
            super(view);
            rootView = view;
            viewCache = new SparseArray<>();
        }

        public static RecyclerViewHolder create(ViewGroup parent, int layoutRes) {
            // Inflating with the parent but with attachToRoot false lets the row take the
            // RecyclerView's layout params while RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return new RecyclerViewHolder(view);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int resId) {
            // Each id is searched in the item view on its first lookup and then served from the
            // SparseArray. The cast to T is unchecked, so asking for the wrong view type fails
            // with a ClassCastException where the result is used.
            View v = viewCache.get(resId);
            if (v == null) {
                v = itemView.findViewById(resId);
                viewCache.put(resId, v);
            }
            return (T) v;
        }
    }
}
