/*
 * Renders the left-hand list of health groups, one row per group, each with an icon and the group
 * name. The row whose position equals selectedIndex gets a white background and the group's select
 * icon. Every other row gets the gray background and the plain icon. Calling setSelectedIndex
 * redraws all rows, so the old row loses its look and the new one gains it.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EncyHealthGroup;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

public class EncyHealthLeftAdapter extends ObjectListAdapter<EncyHealthGroup> {
	/**
	 * Position of the highlighted row. It defaults to 0, so the first row stays highlighted until
	 * a caller sets another index.
	 */
	private int selectedIndex;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public EncyHealthLeftAdapter(@NonNull Context context,
								 List<EncyHealthGroup> items) {
		super(context, items);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		EncyHealthGroup item = getItems().get(position);
		// The list hands back recycled rows, and the holder kept in the row's tag saves repeated
		// view lookups. Both branches below set the background and the icon, so a reused row never
		// keeps the previous row's look.
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ency_health_left, parent, false);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (selectedIndex == position) {
			holder.rootLayout.setBackgroundResource(R.color.white);
			ImageLoader.loadAdImage(holder.imageView, item.getSelectIcon());
		}
		else {
			holder.rootLayout.setBackgroundResource(R.color.bg_gray);
			ImageLoader.loadAdImage(holder.imageView, item.getIcon());
		}
		holder.nameView.setText(item.getGroupName());
		return convertView;
	}

	static class ItemHolder {
		private ImageView imageView;
		private TextView nameView;
		private View rootLayout;

		ItemHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.img);
			nameView = (TextView) view.findViewById(R.id.tv);
			rootLayout = view.findViewById(R.id.layout_root);
		}
	}
}
