/*
 * Lists fund balances for a single-choice payment picker. Taps on a row's left area or its check
 * icon select that fund, unless its balance is below minBalance. Selecting a fund clears the other
 * checked fund and unchecks the separate checkbox, so only one payment source stays chosen.
 * clearSelection and getSelectedItem work from the checked flags stored on the items.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.FoundationEntity;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.List;

public class FoundationAdapter extends ObjectListAdapter<FoundationEntity> implements View.OnClickListener {
    private CheckedTextView checkBox;
    /**
     * Compared directly with getFundBalance, so it uses the same units.
     */
    private int minBalance;
    public FoundationAdapter(@NonNull Context context, List<FoundationEntity> data, CheckedTextView checkBox, int minBalance) {
        super(context, data);
        this.checkBox = checkBox;
        this.minBalance = minBalance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FoundationViewHolder holder = null;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.item_choose_foundation, null);
            holder = new FoundationViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (FoundationViewHolder) convertView.getTag();
        }

        FoundationEntity entity = getItem(position);
        // The balance in cents is formatted with the pattern "0.00".
        holder.fundBalanceText.setText(StringUtils.formatCents(entity.getFundBalance(), "0.00"));
        holder.validDateText.setText(entity.getValidDate());
        holder.checkIcon.setImageResource(entity.isChecked() ? R.mipmap.icon_selete : R.mipmap.icon_selete_default);
        // The current item is re-tagged on every bind, so the listeners set once in the holder see
        // the row's current fund.
        holder.checkIcon.setTag(entity);
        holder.leftLayout.setTag(entity);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        FoundationEntity clickedItem = (FoundationEntity) v.getTag();
        if(clickedItem == null) {
            return;
        }

        // A balance of 3000 against a minBalance of 5000 shows the toast and leaves the selection
        // unchanged.
        if(clickedItem.getFundBalance() < minBalance) {
            ToastUtils.showToast("余额不足，请选择其他方式支付");
            return;
        }
        // The previously checked fund is cleared before the tapped one is checked. Tapping the
        // fund that is already chosen keeps it chosen.
        if(!clickedItem.isChecked()) {
            for(int i=0; i<items.size(); i++) {
                if(items.get(i).isChecked()) {
                    items.get(i).setChecked(false);
                    break;
                }
            }
            clickedItem.setChecked(true);
        }
        notifyDataSetChanged();
        // Unchecks the separate checkbox so it and a fund are not both chosen.
        if(checkBox.isChecked()) {
            checkBox.setChecked(false);
        }
    }

    /**
     * Clears only the first checked fund, which keeps the single-choice rule, and redraws only
     * when something changed.
     */
    public void clearSelection() {
        for(int i=0; i<items.size(); i++) {
            if(items.get(i).isChecked()) {
                items.get(i).setChecked(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns the first checked fund, or null when none is chosen.
     */
    public FoundationEntity getSelectedItem() {
        for(int i=0; i<items.size(); i++) {
            FoundationEntity entity = items.get(i);
            if(entity.isChecked()) {
                return entity;
            }
        }
        return null;
    }

    class FoundationViewHolder {
        TextView fundBalanceText;
        TextView validDateText;
        ImageView checkIcon;
        RelativeLayout leftLayout;

        FoundationViewHolder(View item) {
            validDateText = (TextView) item.findViewById(R.id.text_valid_date);
            fundBalanceText = (TextView) item.findViewById(R.id.text_fund_balance);
            checkIcon = (ImageView) item.findViewById(R.id.check);
            leftLayout = (RelativeLayout) item.findViewById(R.id.layout_left);
            // Both views share the outer adapter as their listener.
            leftLayout.setOnClickListener(FoundationAdapter.this);
            checkIcon.setOnClickListener(FoundationAdapter.this);
        }
    }
}
