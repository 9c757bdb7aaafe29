/*
 * Shows purchasable cards as list rows with a background image, price, struck-through original
 * price, provider and sold count, plus two separate click targets. getView recycles rows through
 * CardViewHolder and hands each one to bindCard, which fills every field from the card at that
 * position and reattaches both click listeners. A tap on the row sends the card to
 * CardSelectListener.onCardSelected, and a tap on the buy button sends the view and position to
 * onItemClick. Both taps are skipped when no listener is set or NoDoubleClickUtlis reports a
 * double click.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.callback.CardSelectListener;
import com.pribelio.usereasyhin.entity.CardListEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

public class CardListAdapter extends ObjectListAdapter<CardListEntity.CardList> {

    private CardSelectListener listener;
    private Context cardContext;
    private LayoutInflater inflater;

    public CardListAdapter(@NonNull Context context, List<CardListEntity.CardList> items) {
        super(context, items);
        this.cardContext = context;
        inflater = LayoutInflater.from(cardContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CardViewHolder viewHolder;
        if (null == convertView) {
            // Inflating against the parent without attaching lets the row use the list's layout
            // params.
            convertView = inflater.inflate(R.layout.adapter_card_list, parent, false);
            viewHolder = new CardViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }

        bindCard(convertView, viewHolder, position);

        return convertView;
    }

    private void bindCard(View v, CardViewHolder holder, final int position) {
        final CardListEntity.CardList card = getItem(position);

        // Listeners are replaced on every bind, so a recycled row reports its current card and
        // position, not the ones it was first built for.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != card && !NoDoubleClickUtlis.isDoubleClick()) {
                    if (listener != null) {
                        listener.onCardSelected(card);
                    }
                }
            }
        });

        // The mipmap default card image is passed as the fallback for the background.
        ImageLoader.loadImage(holder.cardImage, card.getBackgroundImg(), R.mipmap.img_card_default);
        String currentPrice = card.getCurrentPrice();
        // The price is blank when it is empty or not above zero; a non-numeric price makes
        // Double.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(currentPrice)) {
            if (Double.valueOf(currentPrice) > 0) {
                if (card.getCardCategoryUi() == 1) {
                    // 价格后追加一个字号较小的“起”
                    SpannableString priceSpan = new SpannableString(currentPrice + " 起");
                    // Both spans cover only the last character. For example, "128" becomes "128
                    // 起", of length 5, so the range 4..5 gives 起 an absolute size of 26 px and
                    // normal style.
                    priceSpan.setSpan(new AbsoluteSizeSpan(26), priceSpan.length() - 1, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceSpan.setSpan(new StyleSpan(Typeface.NORMAL), priceSpan.length() - 1, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.priceText.setText(priceSpan);
                } else {
                    holder.priceText.setText(currentPrice);
                }
            } else {
                holder.priceText.setText("");
            }
        } else {
            holder.priceText.setText("");
        }

        // The original price is prefixed with the origianl_title string; the strike-through comes
        // from the paint flag set once in CardViewHolder.
        if (!TextUtils.isEmpty(card.getOriginalPrice())) {
            holder.originalPriceText.setText(cardContext.getString(R.string.origianl_title)+card.getOriginalPrice());

        } else {
            holder.originalPriceText.setText("");
        }
        // Provider type "1" shows the provider name as text and hides the logo; any other type
        // shows only the label and loads the provider logo into the icon.
        if (card.getProviderType().equals("1")) {
            holder.providerText.setText("提供方:  "+card.getProvider());
            holder.providerIcon.setVisibility(View.GONE);
        } else {
            holder.providerText.setText("提供方:  ");
            holder.providerIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadAdImage(holder.providerIcon,card.getProviderLogo());
        }

        // The sold count is parsed as an integer, so a non-numeric value throws
        // NumberFormatException; zero or less leaves the text blank.
        if (Integer.valueOf(card.getCardHaveSaled()) > 0) {
            SpannableString soldSpan = new SpannableString("已售:  " + card.getCardHaveSaled() + "张");
            // The red span starts at index 3, just after 已售:, so for a count of 12 in "已售:  12张"
            // (length 8) it colours the two spaces, 12 and 张.
            soldSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(cardContext,R.color.eh_red)), 3, soldSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.soldCountText.setText(soldSpan);
        } else {
            holder.soldCountText.setText("");
        }

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the row click, this reports the clicked view and the position, not the
                // card.
                if (listener != null && !NoDoubleClickUtlis.isDoubleClick()) {
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    public void setListener(CardSelectListener listener){
        this.listener = listener;
    }

    public class CardViewHolder {
        private ImageView cardImage;
        private TextView priceText;
        private TextView originalPriceText;
        private TextView validTimeText;
        private TextView providerText;
        private ImageView providerIcon;
        private TextView soldCountText;
        private TextView buyButton;


        public CardViewHolder(View root) {
            cardImage = (ImageView) root.findViewById(R.id.card_img);
            priceText = (TextView) root.findViewById(R.id.card_price);
            originalPriceText = (TextView) root.findViewById(R.id.card_original_price);
            validTimeText = (TextView) root.findViewById(R.id.valid_time);
            providerText = (TextView) root.findViewById(R.id.provider);
            providerIcon = (ImageView) root.findViewById(R.id.provider_icon);
            soldCountText = (TextView) root.findViewById(R.id.sold_count);
            buyButton = (TextView) root.findViewById(R.id.buy_btn);
            // The strike-through flag is added to the existing paint flags once per inflated row,
            // and it stays through recycling because every row is built with this holder.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }


    }
}
