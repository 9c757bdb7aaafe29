/*
 * Lists bound accounts by user name with a single-choice state icon, starting from whichever
 * entity reports isSelected. Tapping an unselected row updates the state icons in place, without
 * notifyDataSetChanged. The tap hides the icon of the previously selected row if that row is on
 * screen, moves the selected flag between the entity objects, shows the tapped row's icon and
 * posts the chosen entity on the default EventBus. selectedPosition mirrors which entity has its
 * selected flag set, and the click handler depends on it to find the old row.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.BindedAccountEntity;

import java.util.List;

import de.greenrobot.event.EventBus;

public class BindedAccountAdapter extends ObjectListAdapter<BindedAccountEntity> {

    /**
     * -1 means no row is selected yet; the click handler then skips hiding and clearing an old
     * selection.
     */
    private int selectedPosition = -1;
    private ListView listView;

    private BindedAccountEntity selectedAccount;

    public BindedAccountAdapter(@NonNull Context context, List<BindedAccountEntity> data, ListView listView) {
        super(context, data);
        this.listView = listView;
        // If several entities report selected, the last one in the list wins.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                selectedPosition = i;
            }
        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_associated_clinie_patient,null);
            holder = new AccountViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        BindedAccountEntity entity = items.get(position);
        holder.nameText.setText(entity.getUserName());
        if (items.get(position).isSelected()) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            // selectedAccount is set only when a selected row is drawn, so it follows what the
            // list has shown rather than the last click.
            setSelectedAccount(items.get(position));
        } else {
            holder.stateIcon.setVisibility(View.INVISIBLE);
        }
        final AccountViewHolder capturedHolder = holder;
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing and posts no event.
                if (position == selectedPosition) {
                    return;
                }
                // ListView positions include header rows, so the header count is subtracted to map
                // them to item indices. For example, a first visible position of 5 with one header
                // gives startPosition 4, and a selected index of 6 is then child 2.
                int startPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                int endPosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
                if (selectedPosition >= 0 && selectedPosition >= startPosition&&selectedPosition<=endPosition) {//只有可见的行才需要更新
                    AccountViewHolder indexHoder = (AccountViewHolder) listView.getChildAt(selectedPosition-startPosition).getTag();
                    indexHoder.stateIcon.setVisibility(View.INVISIBLE);
                }
                // The old entity's flag is cleared even when its row is off screen, so that row
                // draws without the icon when it scrolls back into view.
                if (selectedPosition >= 0) {
                    items.get(selectedPosition).setSelected(false);
                }
                capturedHolder.stateIcon.setVisibility(View.VISIBLE);
                items.get(position).setSelected(true);
                selectedPosition = position;
                // Subscribers receive the entity itself, already marked selected.
                EventBus.getDefault().post(items.get(position));
            }
        });
        return convertView;
    }

    public void setSelectedAccount(BindedAccountEntity entity) {
        this.selectedAccount = entity;
    }

    class AccountViewHolder {
        ImageView stateIcon;
        TextView nameText;
        RelativeLayout rootLayout;
        public AccountViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.tv_patient_name);
            stateIcon = (ImageView) convertView.findViewById(R.id.iv_associated_state);
            rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root_associated_patient);
        }
    }
}
