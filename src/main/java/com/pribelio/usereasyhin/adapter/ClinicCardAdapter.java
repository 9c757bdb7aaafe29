/*
 * Lists prepaid cards for a single-choice payment picker. Rows cycle through three color schemes
 * by position, and taps on a card's background or its check icon select that card. A tap is
 * refused if the card's fee, in cents, is below minAmount. Selecting a card clears the other
 * selected card and unchecks the separate payment option, so the card and that option are never
 * both checked. clearSelection and getSelectedCard read the checked flags stored on the items.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.ClinicCardEntity;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.List;

public class ClinicCardAdapter extends ObjectListAdapter<ClinicCardEntity> implements View.OnClickListener {
    /**
     * Holds the same context passed to the superclass.
     */
    private Context context;
    /**
     * Parallel arrays indexed by position % 3, so each row's background and icon match.
     */
    private int[] cardBackgrounds = {R.drawable.shape_yellow_10_bg, R.drawable.shape_red_10_bg, R.drawable.shape_blue_green_10_bg};
    private int[] cardIcons = {R.mipmap.icon_rechargeable_yellow, R.mipmap.icon_rechargeable_red, R.mipmap.icon_rechargeable_blue_green};
    private CheckedTextView checkedView;
    /**
     * Compared against the card fee times 100, so it is in hundredths of the fee's unit.
     */
    private int minAmount;

    public ClinicCardAdapter(Context context, List<ClinicCardEntity> list, CheckedTextView checkedTextView, int difference) {
        super(context, list);
        this.context = context;
        this.checkedView = checkedTextView;
        this.minAmount = difference;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClinicCardEntity entity = getItem(position);
        ClinicCardViewHolder holder;
        if(convertView == null) {
            holder = new ClinicCardViewHolder();
            convertView = View.inflate(context, R.layout.item_choose_clinic_card, null);
            holder.cardImage = (ImageView) convertView.findViewById(R.id.card_img);
            holder.moneyText = (TextView) convertView.findViewById(R.id.card_money);
            holder.numberDescText = (TextView) convertView.findViewById(R.id.card_number_desc);
            holder.cardBg = (RelativeLayout) convertView.findViewById(R.id.card_bg);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
            // Listeners are attached once per inflated row; the tags set on each bind tell onClick
            // which card was tapped.
            holder.checkIcon.setOnClickListener(this);
            holder.cardBg.setOnClickListener(this);
            convertView.setTag(holder);
        }else {
            holder = (ClinicCardViewHolder) convertView.getTag();
        }

        bindCard(entity, holder, position);
        holder.checkIcon.setTag(entity);
        holder.cardBg.setTag(entity);
        return convertView;
    }

    private void bindCard(ClinicCardEntity entity, ClinicCardViewHolder holder, int position) {
        // Position 4 gives index 1, the red background and icon.
        int index = position % 3;
        holder.cardBg.setBackgroundResource(cardBackgrounds[index]);
        holder.cardImage.setImageResource(cardIcons[index]);
        holder.moneyText.setText(entity.getCardFee());
        holder.numberDescText.setText(entity.getCardName());
        holder.checkIcon.setImageResource(entity.isChecked() ? R.mipmap.icon_selete : R.mipmap.icon_selete_default);
    }

    @Override
    public void onClick(View v) {
        ClinicCardEntity clickedItem = (ClinicCardEntity) v.getTag();
        if(clickedItem == null) {
            return;
        }

        // A fee of "50" gives 5000.0, so with minAmount 6000 the toast shows and nothing changes.
        // A fee that cannot be parsed counts as 0.
        double itemValue = StringUtils.parseDoubleOrDefault(clickedItem.getCardFee(), 0.0) * 100;
        if(itemValue < minAmount) {
            ToastUtils.showToast("余额不足，请选择其他方式支付");
            return;
        }
        // Single choice: the first checked card is cleared before the tapped one is checked.
        // Tapping the card that is already chosen keeps it chosen.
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
        // Unchecks the separate payment option, so it and a card are never both chosen.
        if(checkedView.isChecked()) {
            checkedView.setChecked(false);
        }
    }

    /**
     * Stops at the first checked card, which is enough while at most one card is checked. The list
     * redraws only when something was cleared.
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
     * Returns the first checked card, or null when none is chosen.
     */
    public ClinicCardEntity getSelectedCard() {
        for(int i=0; i<items.size(); i++) {
            ClinicCardEntity entity = items.get(i);
            if(entity.isChecked()) {
                return entity;
            }
        }
        return null;
    }

    class ClinicCardViewHolder {
        ImageView cardImage;
        TextView moneyText;
        TextView numberDescText;
        RelativeLayout cardBg;
        ImageView checkIcon;
    }
}
