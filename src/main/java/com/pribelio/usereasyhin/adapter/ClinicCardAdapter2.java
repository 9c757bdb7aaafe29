/*
 * Shows recharge cards, each row giving the card fee and name over one of three color themes
 * chosen by the row position. getView builds the holder inline the first time and keeps it in the
 * view's tag. bindView then picks the theme and sets the text.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.ClinicCardEntity;

import java.util.List;

/**
 * 充值卡界面2
 */

public class ClinicCardAdapter2 extends ObjectListAdapter<ClinicCardEntity> {

    /**
     * backgrounds and icons are parallel arrays read at the same index. Both must keep three
     * entries because bindView indexes them with position % 3.
     */
    private int[] backgrounds = { R.drawable.shape_yellow_10_bg, R.drawable.shape_red_10_bg, R.drawable.shape_blue_green_10_bg};
    private int[] icons = { R.mipmap.icon_rechargeable_yellow, R.mipmap.icon_rechargeable_red, R.mipmap.icon_rechargeable_blue_green};


    public ClinicCardAdapter2(Context context, List<ClinicCardEntity> list) {
        super(context, list);
        this.context = context;
    }

    /**
     * This field hides the context inherited from ObjectListAdapter. The constructor sets it to
     * the same object passed to super.
     */
    private Context context ;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClinicCardEntity entity = getItem(position);
        CardViewHolder holder;
        if (null==convertView){
            holder = new CardViewHolder();
            convertView = View.inflate(context, R.layout.item_clinic_card,null);
            holder.cardImage = (ImageView)convertView. findViewById(R.id.card_img);
            holder.cardMoney = (TextView)convertView. findViewById(R.id.card_money);
            holder.cardNumberDesc = (TextView) convertView.findViewById(R.id.card_number_desc);
            holder.cardBackground = (RelativeLayout) convertView.findViewById(R.id.card_bg);
            convertView.setTag(holder);
        }else {
            holder = (CardViewHolder) convertView.getTag();
        }
        bindView(entity,holder,position);
        return convertView;
    }

    private void bindView(ClinicCardEntity entity,CardViewHolder holder,int position){
        // The themes cycle by row. For example, position 4 gives 4 % 3 = 1, so row 4 gets the red
        // background and red icon, and rows 0, 1, 2 run yellow, red, blue-green.
        int selectPosition = position%3;
        holder.cardBackground.setBackgroundResource(backgrounds[selectPosition]);
        holder.cardImage.setImageResource(icons[selectPosition]);
        holder.cardMoney.setText(entity.getCardFee());
        holder.cardNumberDesc.setText(entity.getCardName());
    }

    class CardViewHolder {
        ImageView cardImage;
        TextView cardMoney;
        TextView cardNumberDesc;
        RelativeLayout cardBackground;
    }
}
