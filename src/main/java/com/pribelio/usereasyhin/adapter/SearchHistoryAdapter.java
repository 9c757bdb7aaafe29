/*
 * Shows past search terms as rows of text, with holders kept in the row tags so recycled rows
 * avoid new lookups. The row count is capped at ten no matter how many terms the list holds.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;

import java.util.List;

public class SearchHistoryAdapter extends ObjectListAdapter<String> {
	private LayoutInflater inflater;

	public SearchHistoryAdapter(@NonNull Context context, List<String> items) {
		super(context, items);
		inflater = LayoutInflater.from(context);
	}

	@Override public int getCount() {
		// Only the first ten items are shown. For example, 14 stored terms give 10 rows and 3 give
		// 3 rows.
		return items.size() <= 10 ? items.size() : 10;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder historyHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_ency_history, parent, false);
			historyHolder = new HistoryHolder(convertView);
			convertView.setTag(historyHolder);
		} else {
			historyHolder = (HistoryHolder) convertView.getTag();
		}
		// The text is set only for non-empty terms. For an empty or null term, the row keeps
		// whatever text its view already held.
		if (!TextUtils.isEmpty(getItem(position))) {
			historyHolder.historyText.setText(getItem(position));
		}
		return convertView;
	}

	private static class HistoryHolder {
		private TextView historyText;

		public HistoryHolder(View view) {
			historyText = (TextView) view.findViewById(R.id.ency_history_tv);
		}
	}
}
