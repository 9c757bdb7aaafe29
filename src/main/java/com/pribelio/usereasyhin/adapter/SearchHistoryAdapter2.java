/*
 * Lists search history and suggested symptoms under heading rows, and forwards taps to a
 * SearchListener. NamedEntity items are history entries (type 2) and LabelEntity items are symptom
 * labels (type 3). Any other ValueHolder uses its own getValue() as the type: 0 for the symptom
 * heading and 1 for the history heading with its clear button. getView inflates one layout per
 * type and caches a holder in the tag. History and symptom taps are filtered through
 * NoDoubleClickUtlis and dropped when no listener is set.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.entity.LabelEntity;
import com.pribelio.common.entity.NamedEntity;
import com.pribelio.common.entity.ValueHolder;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;

import java.util.List;

public class SearchHistoryAdapter2 extends ObjectListAdapter<ValueHolder> {

    private LayoutInflater inflater;
    /**
     * Read when each click happens, so setSearchListener also takes effect for rows that are
     * already bound.
     */
    private SearchHistoryAdapter2.SearchListener listener;

    public SearchHistoryAdapter2(@NonNull Context context, List<ValueHolder> data) {
        super(context, data);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        ValueHolder item = getItem(position);
        int itemViewType;
        if (item instanceof NamedEntity) {
            itemViewType = 2;
        } else if (item instanceof LabelEntity) {
            itemViewType = 3;
        } else {
            // A plain ValueHolder must report 0 or 1 here. Types 2 and 3 cast the item to
            // NamedEntity or LabelEntity, and getViewTypeCount allows only 0 to 3.
            itemViewType = item.getValue();
        }

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        final ValueHolder item = getItems().get(position);
        switch (itemViewType) {
            case 0://title1
                DividerViewHolder dividerViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_doctor_symptom_title, parent, false);
                    dividerViewHolder = new DividerViewHolder(convertView);
                    convertView.setTag(dividerViewHolder);
                } else {
                    dividerViewHolder = (DividerViewHolder) convertView.getTag();
                }
                // The divider is hidden only when this heading is the first row.
                dividerViewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                break;
            case 1://title2
                ClearViewHolder clearViewHolder;
                // The clear button is wired once in the holder's constructor, and nothing here
                // depends on the item, so a recycled heading needs no rebinding.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_doctor_history_title, parent, false);
                    clearViewHolder = new ClearViewHolder(convertView);
                    convertView.setTag(clearViewHolder);
                } else {
                    clearViewHolder = (ClearViewHolder) convertView.getTag();
                }
                break;
            case 2://history item
                HistoryViewHolder historyViewHolder;
                // The cast holds because type 2 is only given to NamedEntity items. The name is
                // captured for the click listener below.
                final String name = ((NamedEntity) item).getName();

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_doctor_history, parent, false);
                    historyViewHolder = new HistoryViewHolder(convertView);
                    convertView.setTag(historyViewHolder);
                } else {
                    historyViewHolder = (HistoryViewHolder) convertView.getTag();
                }
                // A new listener is set on every bind, so a recycled row reports the name it now
                // shows rather than the one it was inflated for.
                historyViewHolder.historyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NoDoubleClickUtlis.isDoubleClick() && listener != null) {
                            listener.onHistoryClick(name);
                        }
                    }
                });

                historyViewHolder.historyText.setText(name);
                break;
            case 3://symptom item
                // The cast holds because type 3 is only given to LabelEntity items.
                final String label = ((LabelEntity) item).getLabel();

                SymptomViewHolder symptomViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_doctor_symptom, parent, false);
                    // A newly inflated symptom row is made visible.
                    convertView.setVisibility(View.VISIBLE);
                    symptomViewHolder = new SymptomViewHolder(convertView);
                    convertView.setTag(symptomViewHolder);
                } else {
                    symptomViewHolder = (SymptomViewHolder) convertView.getTag();
                }

                // Rebound on every bind for the same reason as the history row, so a recycled row
                // reports its current label.
                symptomViewHolder.symptomText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NoDoubleClickUtlis.isDoubleClick() && listener != null) {
                            listener.onSymptomClick(label);
                        }
                    }
                });
                symptomViewHolder.symptomText.setText(label);
                break;
        }

        return convertView;
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * onClearClick is fired by the history heading's clear button, which has no double-click
     * filter.
     */
    public interface SearchListener {
        void onHistoryClick(String history);
        void onSymptomClick(String symptom);
        void onClearClick();
    }

    /**
     * Holds the history heading's clear button. Its listener is attached once when the holder is
     * built and checks the adapter's listener at click time.
     */
    private class ClearViewHolder {

        ImageView clearButton;

        ClearViewHolder(View root) {
            clearButton = (ImageView) root.findViewById(R.id.clear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearClick();
                    }
                }
            });
        }
    }

    /**
     * Caches the text view of a history row.
     */
    private class HistoryViewHolder{

        TextView historyText;

        HistoryViewHolder(View root) {
            historyText = (TextView) root.findViewById(R.id.text_history);
        }
    }

    /**
     * Caches the text view of a symptom row.
     */
    private class SymptomViewHolder {

        TextView symptomText;

        SymptomViewHolder(View root) {
            symptomText = (TextView) root.findViewById(R.id.text_symptom);
        }
    }

    /**
     * Caches the divider of the symptom heading row.
     */
    private class DividerViewHolder {
        View divider;

        DividerViewHolder(View root) {
            divider = root.findViewById(R.id.divider_area);
        }
    }
}
